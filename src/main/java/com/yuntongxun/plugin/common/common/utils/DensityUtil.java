/*
 * Converts dp values to pixels by screen density, with two rounding styles.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 and then truncating rounds halves up for positive values; at density 1.5, 3dp
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按屏幕密度换算（四舍五入）
     */
    public static int getMetricsDensity(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
