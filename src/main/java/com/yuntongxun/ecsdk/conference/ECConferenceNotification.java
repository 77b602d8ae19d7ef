package com.yuntongxun.ecsdk.conference;

/**
 * A conference event pushed to OnConferenceListener.onReceivedConferenceNotification; the
 * subclass tells which event it is.
 */
public class ECConferenceNotification {
    public String conferenceId;
    public String sendTime;
}
