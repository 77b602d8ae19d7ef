/*
 * Switches an activity's window between translucent and opaque so that a swipe-back drag can
 * reveal the page beneath. From API 30 the public setTranslucent call is used. On older levels the
 * hidden Activity methods are reached by reflection, and any failure is only logged.
 */
package com.yuntongxun.plugin.common.common;

import android.app.Activity;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * 滑动返回：拖动时把窗口转为透明（露出下层页面），结束后转回不透明
 */
public class SwipTranslucentMethodUtils {

    private static final String TAG = "RongXin.SwipTranslucentMethodUtils";

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
            return;
        }
        try {
            // The method is not public, so setAccessible is needed before invoke can call it.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            LogUtil.e(TAG, "convertActivityFromTranslucent %s", t.getMessage());
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            // The listener parameter type is a nested class of Activity found by its simple name
            // because it is not public API; if several names match, the last one wins.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method method;
            // From Lollipop the hidden method also takes ActivityOptions; both arguments are
            // passed as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
                method.setAccessible(true);
                // The null is wrapped in an array so that invoke receives one null argument rather
                // than a null argument array.
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "convertActivityToTranslucent %s", t.getMessage());
        }
    }
}
