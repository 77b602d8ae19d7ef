/*
 * Shows toasts from any thread by running the display step on the main thread, either directly or
 * through a main-looper Handler. All toasts share one static Toast slot, so a new message cancels
 * the one on screen instead of queuing behind it. showMessage uses the short duration and show
 * uses the long one.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Toast 工具，可在任意线程调用（切换到主线程显示）
 */
public class ToastUtil {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only touched inside the runnable, which runs on the main thread.
     */
    private static Toast mToast;

    public static void showMessage(int resId) {
        Context context = RongXinApplicationContext.getContext();
        if (context != null) {
            showMessage(context.getString(resId));
        }
    }

    public static void showMessage(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = RongXinApplicationContext.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private static void showToast(final String text, final int duration) {
        final Context context = RongXinApplicationContext.getContext();
        // Nothing is shown before the application context is available, or for null text.
        if (context == null || text == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // 复用同一个 Toast，新消息替换旧消息
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(context, text, duration);
                mToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}
