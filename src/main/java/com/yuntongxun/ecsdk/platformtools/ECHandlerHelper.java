package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程投递工具：静态方法投递到主线程或 SDK 公共工作线程，实例为一个独立的工作线程
 */
public class ECHandlerHelper extends HandlerThread {

    private static Handler sUIHandler;
    private static ECHandlerHelper sWorker;
    private Handler mHandler;

    public ECHandlerHelper() {
        super("ECHandlerHelper");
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

    private static synchronized ECHandlerHelper worker() {
        if (sWorker == null) {
            sWorker = new ECHandlerHelper();
        }
        return sWorker;
    }

    public static void postRunnOnUI(Runnable r) {
        ui().post(r);
    }

    public static void postDelayedRunnOnUI(Runnable r, long delay) {
        ui().postDelayed(r, delay);
    }

    public static void removeCallbacksRunnOnUI(Runnable r) {
        ui().removeCallbacks(r);
    }

    /** 延时在 SDK 工作线程执行 */
    public static void postRunanbleDelay(Runnable r, long delay) {
        worker().handler().postDelayed(r, delay);
    }
}
