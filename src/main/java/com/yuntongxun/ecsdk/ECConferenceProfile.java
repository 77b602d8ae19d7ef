/*
 * Holds one user's profile: id, nick name, photo URL, email, mobile, gender, update time, user
 * type, first-login flag and company user id. Each field has its own setter, which stores the
 * value with no checks, so a field that was never set stays null or 0.
 */
package com.yuntongxun.ecsdk;

/**
 * A user profile carried by a conference person-info or contact notification.
 */
public class ECConferenceProfile {
    private String userId;
    private String nickName;
    private String photoUrl;
    private String email;
    private String mobile;
    /**
     * An integer code stored exactly as given; no range is checked here.
     */
    private int gender;
    /**
     * Kept as the string it was set with; nothing in this class parses it as a time.
     */
    private String updateAt;
    private int userType;
    private int firstLogin;
    private String companyUserId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setCompanyUserId(String companyUserId) {
        this.companyUserId = companyUserId;
    }
}
