/*
 * Opens the system screen where the user lets this app draw over other apps; if no activity can
 * handle it, the error is logged instead of thrown.
 */
package com.yuntongxun.plugin.common.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class SettingsCompat {

    private static final String TAG = "RongXin.SettingsCompat";

    /**
     * 打开本应用的“显示在其他应用上层”设置页
     */
    public static void manageDrawOverlays(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK allows a non-activity context, such as the application context, to start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "manageDrawOverlays");
        }
    }
}
