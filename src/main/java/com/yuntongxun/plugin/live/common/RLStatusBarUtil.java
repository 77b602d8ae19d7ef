package com.yuntongxun.plugin.live.common;

import android.content.Context;

/**
 * 状态栏高度
 */
public class RLStatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return com.yuntongxun.plugin.live.core.RLStatusBarUtil.getStatusBarHeight(context);
    }
}
