/*
 * Static helpers for null-tolerant strings, lenient number parsing, dp-to-pixel conversion, and
 * system bar sizing and styling; the methods are independent and share no state.
 */
package com.yuntongxun.plugin.common.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * 通用的空值、数值转换与系统栏工具
 */
public class BackwardSupportUtil {

    public static boolean isNullOrNil(String str) {
        // Only null and the zero-length string count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    public static String nullAsNil(String str) {
        return str == null ? "" : str;
    }

    /**
     * 解析失败（null、空串、非数字）时返回 def
     */
    public static int getInt(String str, int def) {
        if (str == null) {
            return def;
        }
        try {
            // Trimming lets " 42 " parse as 42, while "4.2" or a value beyond the int range throws
            // and yields def.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String str, long def) {
        if (str == null) {
            return def;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int fromDPToPix(Context context, float dp) {
        // applyDimension scales dp by the display density; at density 2.0, 10.5dp gives 21.0,
        // which rounds to 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        // The height is looked up as a framework dimen resource; if the name is not found, the id
        // is 0 and the method returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 导航栏使用浅色背景 + 深色按钮（API 26 起）
     */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps the other system UI bits, so only the light
        // navigation bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
