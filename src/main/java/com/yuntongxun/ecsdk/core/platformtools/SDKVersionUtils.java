/*
 * Checks whether the running Android API level is at least the given level.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SDKVersionUtils {

    public static boolean isGreaterorEqual(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
