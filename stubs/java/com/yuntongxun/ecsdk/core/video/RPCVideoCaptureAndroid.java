package com.yuntongxun.ecsdk.core.video;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Stand-in for the native engine's camera capture object (a camera device): it keeps the capture
 * settings the SDK hands it and follows whether its preview surface exists.
 */
public class RPCVideoCaptureAndroid {

    private volatile boolean surfaceReady;
    private boolean capture = true;
    private boolean needCapture = true;
    private boolean transRemote;
    private boolean useFilterRender;
    private OnCameraPreviewFrameCallback previewFrameCallback;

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
        this.capture = capture;
    }

    public void setNeedCapture(boolean needCapture) {
        this.needCapture = needCapture;
    }

    public void setIsTransRemote(boolean transRemote) {
        this.transRemote = transRemote;
    }

    public void setUseFilterRender(boolean useFilterRender) {
        this.useFilterRender = useFilterRender;
    }

    public void setOnCameraPreviewFrameCallback(OnCameraPreviewFrameCallback callback) {
        this.previewFrameCallback = callback;
    }
}
