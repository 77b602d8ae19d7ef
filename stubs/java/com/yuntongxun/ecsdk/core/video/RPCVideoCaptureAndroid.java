package com.yuntongxun.ecsdk.core.video;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Stand-in for the native engine's camera capture object (a camera device): it follows whether its
 * preview surface exists. The capture settings are for the native engine, which is not here.
 */
public class RPCVideoCaptureAndroid {

    private volatile boolean surfaceReady;

    public void initCaptureSurface(SurfaceView view) {
        surfaceReady = view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid();
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    public void initCaptureSurface(TextureView view) {
        surfaceReady = view.isAvailable();
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceReady = true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surfaceReady = false;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public void setCapture(boolean capture) {
    }

    public void setNeedCapture(boolean needCapture) {
    }

    public void setIsTransRemote(boolean transRemote) {
    }

    public void setUseFilterRender(boolean useFilterRender) {
    }

    public void setOnCameraPreviewFrameCallback(OnCameraPreviewFrameCallback callback) {
    }
}
