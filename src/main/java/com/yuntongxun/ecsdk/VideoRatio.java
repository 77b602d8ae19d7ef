package com.yuntongxun.ecsdk;

/**
 * The video size of a call changed; in a meeting, account says whose video it is.
 */
public class VideoRatio {
    private String callId;
    private String account;
    private boolean meeting;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }
}
