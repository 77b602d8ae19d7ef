package com.yuntongxun.ecsdk.core.video;

/**
 * Stand-in for the native engine's custom capture device (screen frames the app pushes through
 * VideoCaptureController.pushScreenFrame): the native engine that starts, stops and reads it is
 * not here.
 */
public class RPCVideoCaptureDeviceInfoAndroid {

    public void startCapture() {
    }

    public void stopCapture() {
    }

    public void setCallBackState(boolean callBackState) {
    }
}
