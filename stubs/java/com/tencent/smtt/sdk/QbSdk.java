/* Stand-in for the Tencent X5/TBS browser SDK (not served here): there is no X5 kernel to download or install. */
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {
    /** Told to the listener for a download or install that had nothing to do: no kernel can be had. */
    public static final int NOTHING_TO_INSTALL = 0;
    static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean finished);
    }

    /** With no X5 core, the core init finishes and the X5 view does not: the system WebView is used. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void reset(Context context) {
    }

    public static void clear(Context context) {
    }
}
