package com.yuntongxun.ecsdk.im;

import java.io.Serializable;

/**
 * Tells that a message (msgId) was deleted, revoked or read.
 */
public class ECMessageNotify implements Serializable {

    /** The ordinal (READ: ordinal + 1) is the operation code of the message service. */
    public enum NotifyType {
        DELETE,
        REVOKE,
        READ
    }

    private final NotifyType notifyType;
    private final String msgId;

    public ECMessageNotify(NotifyType notifyType, String msgId) {
        this.notifyType = notifyType;
        this.msgId = msgId;
    }
}
