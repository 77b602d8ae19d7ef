/*
 * Reports whether the device is connected to a network, returning what the SDK's NetStatusUtil
 * gives for the context.
 */
package com.yuntongxun.plugin.live.common;

import android.content.Context;

import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;

/**
 * 网络状态（同 SDK 的 NetStatusUtil）
 */
public class NetHelper {

    public static boolean isConnected(Context context) {
        return NetStatusUtil.isConnected(context);
    }
}
