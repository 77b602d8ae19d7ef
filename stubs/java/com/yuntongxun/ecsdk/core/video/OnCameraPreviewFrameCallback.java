package com.yuntongxun.ecsdk.core.video;

/** Stand-in for the SDK's camera preview callback type; nothing here calls into it. */
public interface OnCameraPreviewFrameCallback {
}
