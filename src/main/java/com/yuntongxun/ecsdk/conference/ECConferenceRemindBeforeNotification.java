/*
 * Carries the public creator id, id type and name, plus private name, content type, reminder lead,
 * app data, duration, start time, conference info and creator account, each filled by a setter.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * A booked conference starts soon.
 */
public class ECConferenceRemindBeforeNotification extends ECConferenceNotification {
    public String creator;
    public int creatorIdType;
    public String creatorName;
    private String confName;
    private ECConferenceEnums.ECConferenceContentType contentType;
    private int remineBeforeStart;
    private String appData;
    /**
     * duration is a string here, while the extension notification keeps it as an int.
     */
    private String duration;
    private String startTime;
    private ECConferenceInfo info;
    private ECAccountInfo creatorInfo;

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setContentType(ECConferenceEnums.ECConferenceContentType contentType) {
        this.contentType = contentType;
    }

    public void setRemineBeforeStart(int remineBeforeStart) {
        this.remineBeforeStart = remineBeforeStart;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setInfo(ECConferenceInfo info) {
        this.info = info;
    }

    /**
     * Fills the private creatorInfo account, not the public creator string. The two both describe
     * the creator and are kept independently.
     */
    public void setCreator(ECAccountInfo creatorInfo) {
        this.creatorInfo = creatorInfo;
    }
}
