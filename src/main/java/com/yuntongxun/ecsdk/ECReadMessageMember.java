package com.yuntongxun.ecsdk;

/**
 * A member listed in a message's read receipt.
 */
public class ECReadMessageMember {
    private String userId;

    public ECReadMessageMember(String userId) {
        this.userId = userId;
    }
}
