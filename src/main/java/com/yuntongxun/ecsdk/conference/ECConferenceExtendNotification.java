/*
 * Holds the new end time of an extension together with the conference name, duration, start time,
 * reminder and reservation settings and a state code, all set through setters.
 */
package com.yuntongxun.ecsdk.conference;

/**
 * The conference was extended until nextEndTime.
 */
public class ECConferenceExtendNotification extends ECConferenceNotification {
    private String confName;
    private int duration;
    /**
     * Times are kept as the strings received, while duration and the reminder and reservation
     * settings are ints. No parsing or unit conversion happens here.
     */
    private String nextEndTime;
    private int remindBeforeEnd;
    private int reserveEnable;
    private String startTime;
    private int state;

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNextEndTime(String nextEndTime) {
        this.nextEndTime = nextEndTime;
    }

    public void setRemindBeforeEnd(int remindBeforeEnd) {
        this.remindBeforeEnd = remindBeforeEnd;
    }

    public void setReserveEnable(int reserveEnable) {
        this.reserveEnable = reserveEnable;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}
