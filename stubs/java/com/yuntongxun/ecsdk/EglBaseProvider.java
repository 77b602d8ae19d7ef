package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.gl.EglBase;

/** Stand-in for the SDK's EglBaseProvider (native GL): one root EGL base shared in the process. */
public class EglBaseProvider {

    private static EglBaseProvider sInstance;
    private final EglBase rootEglBase = new EglBase();

    public static synchronized EglBaseProvider instance(Object owner) {
        if (sInstance == null) {
            sInstance = new EglBaseProvider();
        }
        return sInstance;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }
}
