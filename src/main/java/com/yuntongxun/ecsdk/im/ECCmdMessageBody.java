package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Command content read by the receiving app, not shown as chat. The flags say whether the server
 * stores it, syncs it to the sender's other devices and shows a hint.
 */
public class ECCmdMessageBody extends ECMessageBody {

    /** Whether an offline receiver gets a push; sent as ordinal + 1. */
    public enum OfflineRule {
        PUSH,
        NOT_PUSH
    }

    public boolean isSave;
    public boolean isSyncMsg;
    public boolean isHint;
    private final String message;
    private OfflineRule offlineRule = OfflineRule.PUSH;

    public ECCmdMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public OfflineRule getOfflineRule() {
        return offlineRule;
    }
}
