/*
 * Carries invitation data in two layers. Public fields such as name, password, media type, state
 * and the creator and inviter names are read and written directly. Private typed values, namely
 * the conference info, content type, creator and inviter accounts, invite time and super
 * conference id, are filled only by setters.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * This member is invited to a conference.
 */
public class ECConferenceInviteNotification extends ECConferenceNotification {
    public String confName;
    public String password;
    public String appData;
    public int mediaType;
    public int state;
    public String startTime;
    public String creatorId;
    public int creatorIdType;
    public String creatorName;
    public String inviterName;
    public int callImmediately;
    public int reserveEnable;
    /**
     * info is the only private field that has a getter as well as a setter.
     */
    private ECConferenceInfo info;
    private ECConferenceEnums.ECConferenceContentType contentType;
    private ECAccountInfo creator;
    private ECAccountInfo inviter;
    private long inviteTime;
    private String superConferenceId;

    public ECConferenceInfo getInfo() {
        return info;
    }

    public void setInfo(ECConferenceInfo info) {
        this.info = info;
    }

    public void setContentType(ECConferenceEnums.ECConferenceContentType contentType) {
        this.contentType = contentType;
    }

    public void setCreator(ECAccountInfo creator) {
        this.creator = creator;
    }

    public void setInviter(ECAccountInfo inviter) {
        this.inviter = inviter;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setSuperConferenceId(String superConferenceId) {
        this.superConferenceId = superConferenceId;
    }
}
