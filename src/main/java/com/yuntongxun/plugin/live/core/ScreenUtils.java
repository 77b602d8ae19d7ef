/*
 * Decides whether the device screen is unusually tall by comparing the long and short edges of the
 * system display metrics. Taking min and max makes the answer the same in either orientation. For
 * example, 1080×2160 gives 2.0 and counts, while 1080×1920 gives about 1.78 and does not.
 */
package com.yuntongxun.plugin.live.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /** 长边与短边之比达到该值视为全面屏 */
    private static final float ALL_SCREEN_RATIO = 1.97f;

    public static boolean isAllScreenDevice() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int shorter = Math.min(dm.widthPixels, dm.heightPixels);
        int longer = Math.max(dm.widthPixels, dm.heightPixels);
        // The shorter > 0 guard avoids dividing by zero when the metrics are empty.
        return shorter > 0 && (float) longer / shorter >= ALL_SCREEN_RATIO;
    }
}
