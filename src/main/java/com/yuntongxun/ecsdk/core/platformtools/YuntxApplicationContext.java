/*
 * Gives SDK code the Context held by YuntxPushCore, so callers share that single source.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * SDK 使用的应用上下文
 */
public class YuntxApplicationContext {

    public static Context getContext() {
        return YuntxPushCore.getContext();
    }
}
