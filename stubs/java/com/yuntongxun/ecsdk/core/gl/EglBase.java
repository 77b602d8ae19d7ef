package com.yuntongxun.ecsdk.core.gl;

/**
 * Stand-in for the SDK's EGL wrapper (native GL): there is no EGL here, so the context is a plain
 * token that capture threads and codec factories share.
 */
public class EglBase {

    public static class Context implements org.webrtc.EglBase.Context {
    }

    private final Context context = new Context();

    public Context getEglBaseContext() {
        return context;
    }
}
