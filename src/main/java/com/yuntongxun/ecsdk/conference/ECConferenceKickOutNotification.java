/*
 * Data holder with public fields only: conference name, start time, state, the member account and
 * the list of removed members.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import java.util.List;

/**
 * Members were removed from the conference by member.
 */
public class ECConferenceKickOutNotification extends ECConferenceNotification {
    public String confName;
    public String startTime;
    public int state;
    public ECAccountInfo member;
    public List<ECConferenceMemberInfo> kickedMembers;
}
