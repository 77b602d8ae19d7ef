package com.yuntongxun.ecsdk;

/**
 * Live chat room requests: enter and leave a room, send to it, mute or kick its members. Results
 * come back on the UI thread.
 */
public interface ECLiveChatRoomManager {

    void setOnLiveChatRoomListener(OnLiveChatRoomListener listener);

    void joinLiveChatRoom(String roomId, ECLiveChatRoomMemberInfoBuilder memberInfo, ECLiveNotifyWrapper notify,
                          ECLiveCallBack.OnEnterLiveChatRoomListener listener);

    void exitLiveChatRoom(String roomId, ECLiveNotifyWrapper notify, ECLiveCallBack.OnLiveResultListener listener);

    /** The message's "to" is the room id. */
    void sendLiveChatRoomMessage(ECMessage message, ECLiveCallBack.OnSendLiveChatRoomMessageListener listener);

    void forbidLiveChatRoomMember(String roomId, String userId, ECLiveControlOption option, ECLiveNotifyWrapper notify,
                                  ECLiveCallBack.OnLiveResultListener listener);

    void kickLiveChatRoomMember(String roomId, String userId, ECLiveNotifyWrapper notify,
                                ECLiveCallBack.OnLiveResultListener listener);
}
