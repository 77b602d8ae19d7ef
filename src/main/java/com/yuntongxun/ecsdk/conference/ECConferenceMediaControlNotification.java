/*
 * Holds the action enum, the operator both as a raw id with its id type and as an account object,
 * and an allMember code.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * A member (operator) controlled this member's media (action); allMember 2 means the whole room.
 */
public class ECConferenceMediaControlNotification extends ECConferenceNotification {
    public ECConferenceEnums.ECControlMediaAction action;
    public String operator;
    public int operatorIdType;
    private ECAccountInfo operatorInfo;
    private int allMember;

    /**
     * Returns the ECAccountInfo in operatorInfo, not the public operator string of the same name.
     */
    public ECAccountInfo getOperator() {
        return operatorInfo;
    }

    public void setOperator(ECAccountInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public int getAllMember() {
        return allMember;
    }

    public void setAllMember(int allMember) {
        this.allMember = allMember;
    }
}
