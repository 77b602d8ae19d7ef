package com.yuntongxun.ecsdk.core.video;

import android.content.Context;

import com.yuntongxun.ecsdk.core.gl.SurfaceTextureHelper;

import org.webrtc.CapturerObserver;

/** Stand-in for the SDK's VideoCapturerDelegate: passes the engine's calls to its capturer. */
public class VideoCapturerDelegate {

    private final VideoCapturer capturer;

    public VideoCapturerDelegate(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer) {
        capturer.initialize(surfaceTextureHelper, context, observer);
    }

    public void startCapture(int width, int height, int framerate) {
        capturer.startCapture(width, height, framerate);
    }

    public void stopCapture() throws InterruptedException {
        capturer.stopCapture();
    }

    public boolean isScreencast() {
        return capturer.isScreencast();
    }

    public void dispose() {
        capturer.dispose();
    }
}
