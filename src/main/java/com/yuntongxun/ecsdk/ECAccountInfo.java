/*
 * Mutable account record used as the member of ECConferenceMemberInfo; the setters store values as
 * given, with no validation, and unset fields stay null or 0.
 */
package com.yuntongxun.ecsdk;

/**
 * A conference account: id, display name, device and role.
 */
public class ECAccountInfo {
    private String accountId;
    private String userName;
    private ECDeviceType deviceType;
    /**
     * The two enum fields come from ECConferenceEnums and are null until set.
     */
    private ECConferenceEnums.ECAccountVersion accountVersion;
    private ECConferenceEnums.ECAccountType ecAccountType;
    /**
     * 0 until setRoleId is called; no range is enforced.
     */
    private int roleId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ECDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccountVersion(ECConferenceEnums.ECAccountVersion accountVersion) {
        this.accountVersion = accountVersion;
    }

    public void setEcAccountType(ECConferenceEnums.ECAccountType ecAccountType) {
        this.ecAccountType = ecAccountType;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
