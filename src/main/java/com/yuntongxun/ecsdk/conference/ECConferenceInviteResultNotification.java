/*
 * Holds the invitee's id and id type in public fields, and the inviting account and result text
 * set through setters.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/**
 * An invitee answered an invitation (result: the cause).
 */
public class ECConferenceInviteResultNotification extends ECConferenceNotification {
    public String invitee;
    public int inviteeIdType;
    private ECAccountInfo inviter;
    private String result;

    public void setInviter(ECAccountInfo inviter) {
        this.inviter = inviter;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
