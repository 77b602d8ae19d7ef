/*
 * Reads the offline message counts stored through CoreServiceHelper, returning 0 for a null
 * Context instead of passing it on.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.booter.CoreServiceHelper;

/**
 * 登录时设置的离线消息拉取/上抛条数
 */
public class OfflineMsgManagerUtil {

    public static int getOfflineMsgCount(Context context) {
        return context == null ? 0 : CoreServiceHelper.getOfflineMsgCount(context);
    }

    public static int getPushOfflineMsgCount(Context context) {
        return context == null ? 0 : CoreServiceHelper.getPushOfflineMsgCount(context);
    }
}
