package com.yuntongxun.ecsdk.core.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the SDK's screen capturer (MediaProjection): capture needs the granted projection
 * result; it tells its listener about the first frame or why it could not start.
 */
public class ScreenCapturer extends VideoCapturer {

    public interface Listener {
        void onFirstFrameAvailable();

        void onScreenCaptureError(String errorDescription);
    }

    private final int resultCode;
    private final Intent data;
    private final Listener listener;
    private volatile boolean firstFrame;

    public ScreenCapturer(Context context, int resultCode, Intent data, Listener listener) {
        this.resultCode = resultCode;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected boolean canCapture() {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onScreenCaptureError("screen capture not granted, result " + resultCode);
            return false;
        }
        firstFrame = true;
        return true;
    }

    @Override
    protected void onFrameDelivered() {
        if (firstFrame) {
            firstFrame = false;
            listener.onFirstFrameAvailable();
        }
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
