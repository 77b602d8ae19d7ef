package com.yuntongxun.ecsdk.core.jni;

/**
 * Stand-in for the live-stream part of the vendor's native library (JNI statics): it keeps the callback object the
 * core registers (LiveStreamProcesser.onLiveStreamCallBack); the stand-in pushes and plays no stream, so it never
 * calls it.
 */
public class INativeLiveStream {

    private static volatile Object sTarget;
    private static volatile String sMethod;

    public static void setLiveStreamCallBackObj(Object target, String method, String signature) {
        sTarget = target;
        sMethod = method;
    }
}
