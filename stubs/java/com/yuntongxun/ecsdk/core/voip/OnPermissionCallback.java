package com.yuntongxun.ecsdk.core.voip;

/** Stand-in for the SDK's callback when the microphone or camera permission is missing in a call. */
public interface OnPermissionCallback {
    void onPermissionFail();
}
