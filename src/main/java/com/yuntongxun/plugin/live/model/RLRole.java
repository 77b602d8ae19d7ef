/*
 * Enum with one constant, NORMAL, whose toValue() returns the string "1" for the role field of a
 * request.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 发起签到的角色，toValue 为发给服务端的值
 */
public enum RLRole {

    NORMAL("1");

    private final String value;

    RLRole(String value) {
        this.value = value;
    }

    public String toValue() {
        return value;
    }
}
