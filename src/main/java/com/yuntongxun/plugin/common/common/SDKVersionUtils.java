/*
 * Compares the running platform API level with a given level, inclusively for the greater-or-equal
 * check and strictly for the smaller check.
 */
package com.yuntongxun.plugin.common.common;

import android.os.Build;

public class SDKVersionUtils {

    public static boolean isGreatThanOrEqualTo(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isSmallerVersion(int version) {
        return Build.VERSION.SDK_INT < version;
    }
}
