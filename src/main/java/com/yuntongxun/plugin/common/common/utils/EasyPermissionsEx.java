/*
 * Checks and requests Android runtime permissions for an Activity. hasPermissions only checks.
 * requestPermissions goes straight to the system request unless the platform says an explanation
 * is due; in that case a modal dialog stands between the user and the request.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查与申请；结果回到 Activity.onRequestPermissionsResult
 */
public class EasyPermissionsEx {

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用户曾拒绝过其中某项权限时先显示 rationale 说明，确认后再申请
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
                break;
            }
        }
        // A null rationale skips the dialog even when an explanation is due.
        if (!showRationale || rationale == null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        // Back and outside touches cannot dismiss the dialog. Cancel only closes it, so no request
        // is made and no onRequestPermissionsResult arrives.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
