/*
 * Lists current speakers both as account objects in speakMembers and as plain strings in members,
 * along with a super conference id.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import java.util.List;

/**
 * The members speaking now, loudest first.
 */
public class ECConferenceSpeakingMembersNotification extends ECConferenceNotification {
    public List<ECAccountInfo> speakMembers;
    private List<String> members;
    private String superConferenceId;

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public void setSuperConferenceId(String superConferenceId) {
        this.superConferenceId = superConferenceId;
    }

    public void setConfId(String confId) {
        // Writes the conferenceId field inherited from the base class.
        this.conferenceId = confId;
    }

    public void setSpeakMembers(List<ECAccountInfo> speakMembers) {
        this.speakMembers = speakMembers;
    }
}
