package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import java.util.List;

/**
 * An invitation to a conference was withdrawn from the members listed.
 */
public class ECConferenceCancelInviteNotification extends ECConferenceNotification {
    private List<ECConferenceMemberInfo> answerMembers;

    public void setAnswerMembers(List<ECConferenceMemberInfo> answerMembers) {
        this.answerMembers = answerMembers;
    }
}
