/*
 * Pairs one media action with the list of affected members. Both are public fields; the accessors
 * read the action and set the members.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import java.util.List;

/**
 * The media state of members changed (action).
 */
public class ECConferenceMemberInfoNotification extends ECConferenceNotification {
    public ECConferenceEnums.ECControlMediaAction action;
    public List<ECConferenceMemberInfo> members;

    public ECConferenceEnums.ECControlMediaAction getAction() {
        return action;
    }

    public void setMembers(List<ECConferenceMemberInfo> members) {
        this.members = members;
    }
}
