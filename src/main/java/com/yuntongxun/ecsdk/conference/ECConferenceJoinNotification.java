/*
 * Holds a list of member infos with a getter and setter, application data in a public field, and
 * the inviting and joining accounts set through setters.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import java.util.List;

/**
 * Members joined the conference.
 */
public class ECConferenceJoinNotification extends ECConferenceNotification {
    public String appData;
    private List<ECConferenceMemberInfo> membersList;
    private ECAccountInfo inviter;
    private ECAccountInfo member;

    public List<ECConferenceMemberInfo> getMembersList() {
        return membersList;
    }

    public void setMembersList(List<ECConferenceMemberInfo> membersList) {
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // here.
        this.membersList = membersList;
    }

    public void setInviter(ECAccountInfo inviter) {
        this.inviter = inviter;
    }

    public void setMember(ECAccountInfo member) {
        this.member = member;
    }
}
