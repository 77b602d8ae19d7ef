package com.yuntongxun.ecsdk.core.video;

/** Stand-in for the SDK's camera capturer (a camera device): blank frames from the chosen camera. */
public class CameraCapturer extends VideoCapturer {

    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    private volatile CameraSource cameraSource;

    CameraCapturer(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    CameraSource getCameraSource() {
        return cameraSource;
    }

    void setCameraSource(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
