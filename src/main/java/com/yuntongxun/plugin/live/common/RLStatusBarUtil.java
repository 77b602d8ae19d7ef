/*
 * Returns the status bar height in pixels as BackwardSupportUtil computes it for the context.
 */
package com.yuntongxun.plugin.live.common;

import android.content.Context;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

/**
 * 状态栏高度
 */
public class RLStatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return BackwardSupportUtil.getStatusBarHeight(context);
    }
}
