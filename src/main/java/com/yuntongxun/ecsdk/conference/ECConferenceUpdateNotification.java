/*
 * Besides the public member account, every value is private and filled by a setter. These are the
 * action and state codes, name, topic, content type, start, end and live start times, conference
 * info, join state, media type, member limit, session id, main venue, layoutIdx, layoutPos and
 * wbInfo. Only action and state can be read back through getters.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * The conference settings or state changed (action: 2 all muted, 3 all unmuted, 53 state).
 */
public class ECConferenceUpdateNotification extends ECConferenceNotification {
    public ECAccountInfo member;
    /**
     * A plain int rather than an enum, so callers compare against the codes directly; getAction
     * returns it unchanged.
     */
    private int action;
    /**
     * Read through getState alongside action; nothing here ties its value to the action code.
     */
    private int state;
    private String confName;
    private String confTopic;
    private ECConferenceEnums.ECConferenceContentType contentType;
    /**
     * Times arrive as strings and are stored unparsed, so their format is whatever the caller of
     * the setter supplies.
     */
    private String startTime;
    private String endTime;
    private String liveStartTime;
    private ECConferenceInfo info;
    private int joinState;
    private int mediaType;
    /**
     * This and the other int fields stay 0 until their setters run.
     */
    private int maxMember;
    private String sessionId;
    private String mainVenue;
    private String layoutIdx;
    private String layoutPos;
    private String wbInfo;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfTopic(String confTopic) {
        this.confTopic = confTopic;
    }

    public void setContentType(ECConferenceEnums.ECConferenceContentType contentType) {
        this.contentType = contentType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setInfo(ECConferenceInfo info) {
        this.info = info;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMainVenue(String mainVenue) {
        this.mainVenue = mainVenue;
    }

    public void setLayoutIdx(String layoutIdx) {
        this.layoutIdx = layoutIdx;
    }

    public void setLayoutPos(String layoutPos) {
        this.layoutPos = layoutPos;
    }

    public void setWbInfo(String wbInfo) {
        this.wbInfo = wbInfo;
    }
}
