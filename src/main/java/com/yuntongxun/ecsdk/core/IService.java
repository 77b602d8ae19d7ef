/*
 * Base for native-backed services; keeps the Android Context that subclasses use through mContext.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

/**
 * native 业务服务的基类
 */
public class IService {

    protected Context mContext;

    public IService(Context context) {
        this.mContext = context;
    }
}
