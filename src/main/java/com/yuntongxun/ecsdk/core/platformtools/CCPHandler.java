/*
 * Handler bound to whatever Looper it is given; YuntxPushCore builds one on its core
 * HandlerThread.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 核心线程的 Handler
 */
public class CCPHandler extends Handler {

    public CCPHandler(Looper looper) {
        super(looper);
    }
}
