package com.yuntongxun.ecsdk.core.video;

/**
 * Stand-in for the native engine's custom capture device (screen frames pushed by the app): it
 * keeps whether capture runs and whether frame callbacks are on.
 */
public class RPCVideoCaptureDeviceInfoAndroid {

    private volatile boolean capturing;
    private volatile boolean callBackState;

    public void startCapture() {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
        callBackState = false;
    }

    public void setCallBackState(boolean callBackState) {
        this.callBackState = callBackState && capturing;
    }
}
