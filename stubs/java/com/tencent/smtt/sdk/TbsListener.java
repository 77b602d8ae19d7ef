/* Stand-in for the Tencent X5/TBS browser SDK (not served here): there is no X5 kernel to download or install. */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
