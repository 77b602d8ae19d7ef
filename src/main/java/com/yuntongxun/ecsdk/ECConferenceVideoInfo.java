/*
 * Bundles what one video request needs: the conference id, the member whose stream is wanted, its
 * ECConferenceSourceType and the View it is drawn into.
 */
package com.yuntongxun.ecsdk;

import android.view.View;

/**
 * A request for a member's video (or screen share) stream in a conference, rendered into view.
 */
public class ECConferenceVideoInfo {
    /**
     * Public with no accessor, so callers read or write it directly; nothing in this class sets
     * it, so it is 0 until a caller does.
     */
    public int multiple;
    private String conferenceId;
    private ECAccountInfo member;
    private ECConferenceEnums.ECConferenceSourceType sourceType;
    private View view;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public ECAccountInfo getMember() {
        return member;
    }

    public void setMember(ECAccountInfo member) {
        this.member = member;
    }

    public ECConferenceEnums.ECConferenceSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(ECConferenceEnums.ECConferenceSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setView(View view) {
        this.view = view;
    }
}
