package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;

/**
 * Receives the messages and events of the live chat room this member is in.
 */
public interface OnLiveChatRoomListener {
    void OnReceiveLiveChatRoomMessage(ECMessage message);

    void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification);
}
