/*
 * Holder pairing an ECAccountInfo with a display name and an int state; state is a public field,
 * so it can be changed directly as well as through setState.
 */
package com.yuntongxun.ecsdk;

/**
 * A member of a conference: its account and its media state flags.
 */
public class ECConferenceMemberInfo {
    public int state;
    private ECAccountInfo member;
    private String userName;

    public ECAccountInfo getMember() {
        return member;
    }

    public void setMember(ECAccountInfo member) {
        this.member = member;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
