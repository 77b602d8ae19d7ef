/*
 * Reports whether the device runs API 19 or later, which swipe-back needs.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Build;

public class SupportSwipeModeUtils {

    /**
     * 滑动返回需要把 Activity 在透明与不透明之间转换（API 19 起可用）
     */
    public static boolean isEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
