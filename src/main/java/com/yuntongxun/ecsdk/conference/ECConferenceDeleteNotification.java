/*
 * Describes a deletion: the conference info, the deletion type in action, the name, content type,
 * operating account, start time and a state code, each filled through a setter. Only info has a
 * getter; the base class adds conferenceId and sendTime.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * The conference was deleted (why: action).
 */
public class ECConferenceDeleteNotification extends ECConferenceNotification {
    private ECConferenceInfo info;
    /**
     * Typed as ECConferenceDeleteNotificationType, so the kind of deletion is an enum value rather
     * than a raw int.
     */
    private ECConferenceEnums.ECConferenceDeleteNotificationType action;
    private String confName;
    private ECConferenceEnums.ECConferenceContentType contentType;
    private ECAccountInfo operator;
    private String startTime;
    private int state;

    public ECConferenceInfo getInfo() {
        return info;
    }

    public void setInfo(ECConferenceInfo info) {
        this.info = info;
    }

    public void setAction(ECConferenceEnums.ECConferenceDeleteNotificationType action) {
        this.action = action;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setContentType(ECConferenceEnums.ECConferenceContentType contentType) {
        this.contentType = contentType;
    }

    public void setOperator(ECAccountInfo operator) {
        this.operator = operator;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}
