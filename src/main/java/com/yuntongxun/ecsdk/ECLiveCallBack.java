package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.IListener;

/**
 * Result listeners of ECLiveChatRoomManager requests, called on the UI thread.
 */
public interface ECLiveCallBack {

    interface OnEnterLiveChatRoomListener extends IListener {
        void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember member);
    }

    interface OnSendLiveChatRoomMessageListener extends IListener {
        void onSendResult(ECError error, ECMessage message);
    }

    /** Result of exiting a room, muting or kicking a member. */
    interface OnLiveResultListener extends IListener {
        void onResult(ECError error);
    }
}
