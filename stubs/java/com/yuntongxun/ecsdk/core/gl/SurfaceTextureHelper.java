package com.yuntongxun.ecsdk.core.gl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the SDK's SurfaceTextureHelper (a GL texture fed by the camera): here it is only
 * the named capture thread, in the shared context, on which a capturer delivers its frames.
 */
public class SurfaceTextureHelper {

    private final ScheduledExecutorService captureThread;

    private SurfaceTextureHelper(final String threadName, EglBase.Context sharedContext) {
        this.captureThread = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public ScheduledExecutorService getCaptureThread() {
        return captureThread;
    }

    public void dispose() {
        captureThread.shutdownNow();
    }
}
