package com.yuntongxun.ecsdk.core.video;

import android.content.Context;

/** Stand-in for the SDK's CameraCapturerCompat (camera devices): one capturer, front or back. */
public class CameraCapturerCompat {

    private final CameraCapturer capturer;

    public CameraCapturerCompat(Context context, CameraCapturer.CameraSource cameraSource) {
        capturer = new CameraCapturer(cameraSource);
    }

    public CameraCapturer.CameraSource getCameraSource() {
        return capturer.getCameraSource();
    }

    public VideoCapturer getVideoCapturer() {
        return capturer;
    }

    public void switchCamera() {
        capturer.setCameraSource(capturer.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA
                ? CameraCapturer.CameraSource.BACK_CAMERA : CameraCapturer.CameraSource.FRONT_CAMERA);
    }
}
