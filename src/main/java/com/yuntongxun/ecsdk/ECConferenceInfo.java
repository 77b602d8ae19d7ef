/*
 * Mutable holder for a conference. createConference takes it, and the create, join/quit and get
 * listeners of ECConferenceManager receive it. The setters store values as given; unset fields
 * stay null, 0 or false.
 */
package com.yuntongxun.ecsdk;

/**
 * A conference as created, joined or queried: its settings and its state flags.
 */
public class ECConferenceInfo {
    private String conferenceId;
    private String confName;
    private String ownerPassword;
    private String appData;
    /**
     * joinState and state are plain ints, 0 until set; no values for them are defined or checked
     * in this class.
     */
    private int joinState;
    /**
     * false until setChatInConf is called.
     */
    private boolean chatInConf;
    /**
     * No check is made here for zero or negative values.
     */
    private int maxMember;
    /**
     * voiceMode and confType are null until set, so readers must allow for null.
     */
    private ECConferenceEnums.ECConferenceVoiceMode voiceMode;
    private ECConferenceEnums.ECConferenceType confType;
    /**
     * Plain int with no ordering logic here; it is 0 until set.
     */
    private int version;
    private int state;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public boolean isChatInConf() {
        return chatInConf;
    }

    public void setChatInConf(boolean chatInConf) {
        this.chatInConf = chatInConf;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public ECConferenceEnums.ECConferenceVoiceMode getVoiceMode() {
        return voiceMode;
    }

    public void setVoiceMode(ECConferenceEnums.ECConferenceVoiceMode voiceMode) {
        this.voiceMode = voiceMode;
    }

    public ECConferenceEnums.ECConferenceType getConfType() {
        return confType;
    }

    public void setConfType(ECConferenceEnums.ECConferenceType confType) {
        this.confType = confType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
