package com.yuntongxun.ecsdk.core.video;

import android.view.SurfaceHolder;

/** Stand-in for the SDK's surface callback of the native video engine. */
public interface OnSurfaceHolderChangedCallback {
    void onSurfaceHolderChanged(SurfaceHolder holder);
}
