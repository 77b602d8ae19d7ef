/*
 * Bridges live chat room requests to IMNativeInterface and relays native results back to the app.
 * The constructor registers this instance as the native callback. Each request method forwards its
 * arguments unchanged and returns the native string. The three callback methods pass results,
 * messages and notifications on to whichever receiver setCallback last stored. Until a receiver is
 * set, results are logged as dropped and messages and notifications are silently ignored.
 */
package com.yuntongxun.ecsdk.core.service;

import com.yuntongxun.ecsdk.core.LiveChatRoomCallBack;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;

/**
 * 直播聊天室服务存根：请求交给 native，native 的结果与通知转给登记的接收方
 */
public class LiveChatRoomService extends ILiveChatRoom.Stub implements LiveChatRoomCallBack {

    private static final String TAG = ECLogger.getLogger(LiveChatRoomService.class);
    /**
     * Volatile because setCallback and the native callbacks can run on different threads.
     */
    private volatile LiveChatRoomCallBack mCallback;

    public LiveChatRoomService() {
        // Native events start flowing here as soon as the instance exists, even before a receiver
        // is set.
        IMNativeInterface.setLiveChatRoomCallBack(this);
    }

    @Override
    public void setCallback(LiveChatRoomCallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public String joinLiveChatRoom(String roomId, String nickName, String infoExt, boolean notify) {
        return IMNativeInterface.joinLiveChatRoom(roomId, nickName, infoExt, notify);
    }

    @Override
    public String exitLiveChatRoom(String roomId, boolean notify) {
        return IMNativeInterface.exitLiveChatRoom(roomId, notify);
    }

    @Override
    public String sendLiveChatRoomMessage(String roomId, String msgJson) {
        return IMNativeInterface.sendLiveChatRoomMessage(roomId, msgJson);
    }

    @Override
    public String forbidLiveChatRoomMember(String roomId, String member, int duration, int state) {
        return IMNativeInterface.forbidLiveChatRoomMember(roomId, member, duration, state);
    }

    @Override
    public String kickLiveChatRoomMember(String roomId, String member, int duration) {
        return IMNativeInterface.kickLiveChatRoomMember(roomId, member, duration);
    }

    @Override
    public void onLiveChatRoomResult(int serialNumber, int reason, String json) {
        // Reads the field once so the null check and the call use the same receiver, even if
        // setCallback changes it at the same time.
        LiveChatRoomCallBack cb = mCallback;
        if (cb == null) {
            ECLogger.e(TAG, "live chat room result dropped, callback null");
            return;
        }
        cb.onLiveChatRoomResult(serialNumber, reason, json);
    }

    @Override
    public void onLiveChatRoomMessage(String json) {
        // Unlike results, a message with no receiver is discarded without a log entry.
        LiveChatRoomCallBack cb = mCallback;
        if (cb != null) {
            cb.onLiveChatRoomMessage(json);
        }
    }

    @Override
    public void onLiveChatRoomNotify(String json) {
        LiveChatRoomCallBack cb = mCallback;
        if (cb != null) {
            cb.onLiveChatRoomNotify(json);
        }
    }
}
