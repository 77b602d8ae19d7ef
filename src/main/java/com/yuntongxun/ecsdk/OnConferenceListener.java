package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.conference.ECConferenceNotification;

/**
 * Receives conference events pushed by the server (set with ECConferenceManager.setConferenceListener).
 */
public interface OnConferenceListener {
    void onReceivedConferenceNotification(ECConferenceNotification notification);

    void onReceiveSharePosition(String info);

    void onHandleThreeNotification(String content, int callType, int eventType);
}
