/*
 * Thin wrappers for drawable and dimension lookups, plus a stored copy of the system font scale.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 资源读取工具
 */
public class ResourceHelper {

    private static final String TAG = "RongXin.ResourceHelper";
    /**
     * Stays 1.0 until initTextScaleValue runs with a non-null Context. If the user enlarges system
     * fonts, a value such as 1.15 is stored.
     */
    private static float sTextScale = 1.0f;

    /**
     * 记录系统字体缩放比例
     */
    public static void initTextScaleValue(Context context) {
        if (context == null) {
            return;
        }
        sTextScale = context.getResources().getConfiguration().fontScale;
        LogUtil.d(TAG, "initTextScaleValue %f", sTextScale);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
