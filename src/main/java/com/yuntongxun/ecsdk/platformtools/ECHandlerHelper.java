/*
 * Posts runnables either to the main thread through one shared static Handler or to this object's
 * own background thread. Each instance starts its thread in the constructor, and both handlers are
 * created lazily under synchronization on first use.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程投递工具：静态方法投递到主线程，实例为一个独立的工作线程
 */
public class ECHandlerHelper extends HandlerThread {

    private static Handler sUIHandler;
    private Handler mHandler;

    public ECHandlerHelper() {
        super("ECHandlerHelper");
        // Started here so that getLooper() in handler() finds a running thread and returns its
        // looper rather than null.
        start();
    }

    private synchronized Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    public void postRunnOnThead(Runnable r) {
        handler().post(r);
    }

    private static synchronized Handler ui() {
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    public static void postRunnOnUI(Runnable r) {
        ui().post(r);
    }

    public static void postDelayedRunnOnUI(Runnable r, long delay) {
        ui().postDelayed(r, delay);
    }

    /**
     * Removes pending posts of this runnable only from the main-thread handler, not from any
     * worker instance.
     */
    public static void removeCallbacksRunnOnUI(Runnable r) {
        ui().removeCallbacks(r);
    }
}
