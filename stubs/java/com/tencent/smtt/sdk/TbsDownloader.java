/* Stand-in for the Tencent X5/TBS browser SDK (not served here): there is no X5 kernel to download or install. */
package com.tencent.smtt.sdk;

import android.content.Context;

public final class TbsDownloader {
    public static final boolean DOWNLOAD_OVERSEA_TBS = true;

    public static boolean needDownload(Context context, boolean oversea) {
        return false;
    }

    public static void startDownload(Context context) {
        TbsListener listener = QbSdk.tbsListener;
        if (listener != null) {
            listener.onDownloadFinish(QbSdk.NOTHING_TO_INSTALL);
            listener.onInstallFinish(QbSdk.NOTHING_TO_INSTALL);
        }
    }
}
