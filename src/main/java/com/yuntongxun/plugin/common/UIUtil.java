/*
 * Offers two helpers for activities. One reads the theme to tell whether the window is translucent
 * or floating. The other uses reflection to set the orientation stored in the activity's
 * ActivityInfo to unspecified.
 */
package com.yuntongxun.plugin.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * Android 8.0 透明/浮动窗口不能固定方向（否则抛出异常）的处理
 */
public class UIUtil {

    private static final String TAG = "RongXin.UIUtil";

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            // True when either attribute is set; recycle runs in finally, so the TypedArray is
            // released even if reading throws.
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    /**
     * 把清单里声明的方向改为 UNSPECIFIED
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            // mActivityInfo is a private framework field, so any failure to find or access it is
            // caught, logged and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "fixOrientation %s", e.getMessage());
            return false;
        }
    }
}
