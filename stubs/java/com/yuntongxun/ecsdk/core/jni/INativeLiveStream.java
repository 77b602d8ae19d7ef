package com.yuntongxun.ecsdk.core.jni;

/**
 * Stand-in for the live-stream part of the vendor's native library (JNI statics): the stand-in pushes and plays no
 * stream, so it never calls the callback the core registers (LiveStreamProcesser.onLiveStreamCallBack).
 */
public class INativeLiveStream {

    public static void setLiveStreamCallBackObj(Object target, String method, String signature) {
    }
}
