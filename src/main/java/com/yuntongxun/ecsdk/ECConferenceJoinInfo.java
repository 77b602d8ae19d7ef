package com.yuntongxun.ecsdk;

/**
 * What a join request sends: the conference, the name shown and the media join state flags.
 */
public class ECConferenceJoinInfo {
    private String conferenceId;
    private String userName;
    private int joinState;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }
}
