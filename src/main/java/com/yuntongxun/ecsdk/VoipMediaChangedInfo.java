package com.yuntongxun.ecsdk;

/**
 * The other party of a call changed its media (voice/video).
 */
public class VoipMediaChangedInfo {
    private String callId;

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
