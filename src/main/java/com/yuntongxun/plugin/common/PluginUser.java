/*
 * Holds one user's login and account settings (identifiers, app credentials, password variants,
 * per-kind meeting counts, a server URL and a live-room role), each read and written through a
 * plain getter/setter pair that neither validates nor copies, so callers share whatever references
 * they store. toString joins every field except the live category, ip and user token into one
 * diagnostic string.
 */
package com.yuntongxun.plugin.common;

import com.yuntongxun.ecsdk.ECInitParams;

public class PluginUser {

    private String userId;
    private String compId;
    /**
     * Only userName starts as an empty string, so getUserName returns a non-null value before any
     * set; every other String field starts null.
     */
    private String userName = "";
    private String appKey;
    private String appToken;
    private String password;
    private String userPhone;
    /**
     * The three meeting counts default to 16, 30 and 5 and change only through their setters,
     * which accept any int, including zero or negative values.
     */
    private int phoneMeetingNum = 16;
    private int voiceMeetingNum = 30;
    private int videoMeetingNum = 5;
    private String fmpasswd;
    private String mUrl;
    private String loginTokenMd5;
    private String staffno;
    private String authtag;
    private String passMd5;
    /**
     * Exposed as isOuter() and setOuter(boolean), following the boolean bean naming pattern; it
     * defaults to false.
     */
    private boolean isOuter;
    private String oaAccount;
    /**
     * Starts null, not NONE, so readers of getLiveUserCategory must handle null until a category
     * has been set.
     */
    private LiveUserCategory mLiveUserCategory;
    private String ip;
    private String userToken;
    /**
     * An object whose auth type was never set still reports NORMAL_AUTH; the setter stores
     * whatever it is given, including null.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;

    /*********************** 直播房间相关 ***********************/
    public enum LiveUserCategory {
        /**
         * NONE is an explicit enum value and is distinct from the null that the category field
         * holds before it is set.
         */
        NONE, USER, ASSISTANT, VIP;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getPhoneMeetingNum() {
        return phoneMeetingNum;
    }

    public void setPhoneMeetingNum(int phoneMeetingNum) {
        this.phoneMeetingNum = phoneMeetingNum;
    }

    public int getVoiceMeetingNum() {
        return voiceMeetingNum;
    }

    public void setVoiceMeetingNum(int voiceMeetingNum) {
        this.voiceMeetingNum = voiceMeetingNum;
    }

    public int getVideoMeetingNum() {
        return videoMeetingNum;
    }

    public void setVideoMeetingNum(int videoMeetingNum) {
        this.videoMeetingNum = videoMeetingNum;
    }

    public String getFmpasswd() {
        return fmpasswd;
    }

    public void setFmpasswd(String fmpasswd) {
        this.fmpasswd = fmpasswd;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    /**
     * The property is named url in the accessors but is stored in mUrl, and toString labels it
     * "mUrl".
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getAuthtag() {
        return authtag;
    }

    public void setAuthtag(String authtag) {
        this.authtag = authtag;
    }

    public String getPassMd5() {
        return passMd5;
    }

    public void setPassMd5(String passMd5) {
        this.passMd5 = passMd5;
    }

    public boolean isOuter() {
        return isOuter;
    }

    public void setOuter(boolean outer) {
        isOuter = outer;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getLoginTokenMd5() {
        return loginTokenMd5;
    }

    public void setLoginTokenMd5(String loginTokenMd5) {
        this.loginTokenMd5 = loginTokenMd5;
    }

    public String getStaffno() {
        return staffno;
    }

    public void setStaffno(String staffno) {
        this.staffno = staffno;
    }

    public LiveUserCategory getLiveUserCategory() {
        return mLiveUserCategory;
    }

    public void setLiveUserCategory(LiveUserCategory category) {
        this.mLiveUserCategory = category;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // Each field is appended as name=value, with String values wrapped in single quotes; a
        // null String appears as 'null'.
        final StringBuilder builder = new StringBuilder("PluginUser{");
        builder.append("userId='").append(userId).append('\'');
        builder.append(", compId='").append(compId).append('\'');
        builder.append(", userName='").append(userName).append('\'');
        builder.append(", appKey='").append(appKey).append('\'');
        builder.append(", appToken='").append(appToken).append('\'');
        builder.append(", password='").append(password).append('\'');
        builder.append(", userPhone='").append(userPhone).append('\'');
        builder.append(", phoneMeetingNum=").append(phoneMeetingNum);
        builder.append(", voiceMeetingNum=").append(voiceMeetingNum);
        builder.append(", videoMeetingNum=").append(videoMeetingNum);
        builder.append(", fmpasswd='").append(fmpasswd).append('\'');
        builder.append(", mUrl='").append(mUrl).append('\'');
        builder.append(", loginTokenMd5='").append(loginTokenMd5).append('\'');
        builder.append(", staffno='").append(staffno).append('\'');
        builder.append(", authtag='").append(authtag).append('\'');
        builder.append(", passMd5='").append(passMd5).append('\'');
        builder.append(", isOuter=").append(isOuter);
        builder.append(", oaAccount='").append(oaAccount).append('\'');
        // The enum is appended through its toString, so the output shows the constant name, for
        // example NORMAL_AUTH.
        builder.append(", loginAuthType=").append(loginAuthType);
        builder.append('}');
        return builder.toString();
    }
}
