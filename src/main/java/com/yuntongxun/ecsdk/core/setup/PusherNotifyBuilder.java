/*
 * Holds one static ECNotifyOptions that decides whether new-message notifications are enabled. If
 * no options are set, the answer is false.
 */
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECNotifyOptions;

/**
 * 新消息通知设置
 */
public class PusherNotifyBuilder {

    private static ECNotifyOptions sOptions;

    /**
     * Keeps options that were already set; it only creates defaults when none exist.
     */
    public static void init() {
        if (sOptions == null) {
            sOptions = new ECNotifyOptions();
        }
    }

    public static void init(ECNotifyOptions options) {
        // Replaces the options outright. Passing null turns isNewMsgNotify off.
        sOptions = options;
    }

    public static boolean isNewMsgNotify() {
        return sOptions != null && sOptions.isNewMsgNotify();
    }
}
