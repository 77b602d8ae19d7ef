package com.yuntongxun.ecsdk.core.video;

import android.content.Context;

import com.yuntongxun.ecsdk.core.gl.SurfaceTextureHelper;

import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SDK's capturer base (camera and screen devices): there is no device here, so a
 * started capturer delivers blank frames of the asked size to its observer, on the capture thread
 * of its SurfaceTextureHelper, at the asked frame rate, until it is stopped.
 */
public abstract class VideoCapturer {

    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver observer;
    private ScheduledFuture<?> captureTask;

    /** A frame buffer of a size, without pixels: there is no camera or screen to fill it. */
    private static final class BlankBuffer implements VideoFrame.Buffer {
        private final int width;
        private final int height;

        BlankBuffer(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
                                        CapturerObserver observer) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
    }

    public synchronized void startCapture(final int width, final int height, int framerate) {
        if (observer == null || surfaceTextureHelper == null) {
            throw new IllegalStateException("capturer not initialized");
        }
        if (captureTask != null) {
            captureTask.cancel(false);
        }
        if (!canCapture()) {
            observer.onCapturerStarted(false);
            return;
        }
        observer.onCapturerStarted(true);
        final CapturerObserver target = observer;
        captureTask = surfaceTextureHelper.getCaptureThread().scheduleAtFixedRate(() -> {
            target.onFrameCaptured(new VideoFrame(new BlankBuffer(width, height), 0, System.nanoTime()));
            onFrameDelivered();
        }, 0, 1000000L / Math.max(1, framerate), TimeUnit.MICROSECONDS);
    }

    /** Frees the capturer: a started capture ends and the observer is dropped. */
    public synchronized void dispose() {
        if (captureTask != null) {
            captureTask.cancel(false);
            captureTask = null;
        }
        observer = null;
    }

    /** Returns once no frame is being delivered any more. */
    public void stopCapture() throws InterruptedException {
        ScheduledFuture<?> task;
        CapturerObserver target;
        synchronized (this) {
            task = captureTask;
            target = observer;
            captureTask = null;
        }
        if (task == null) {
            return;
        }
        task.cancel(false);
        try {
            surfaceTextureHelper.getCaptureThread().submit(() -> { }).get();
        } catch (ExecutionException | RejectedExecutionException e) {
            // the capture thread is gone, so no frame is in flight
        }
        target.onCapturerStopped();
    }

    public abstract boolean isScreencast();

    /** Whether the device can be captured now. */
    protected boolean canCapture() {
        return true;
    }

    protected void onFrameDelivered() {
    }
}
