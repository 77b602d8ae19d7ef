/*
 * Receives ProgressManager updates for one download address; onError's id is the address string's
 * hashCode.
 */
package com.yuntongxun.plugin.live.core.download;

import com.yuntongxun.plugin.live.core.download.body.RLProgressInfo;

/**
 * 下载进度回调（主线程）
 */
public interface ProgressListener {

    void onProgress(RLProgressInfo progressInfo);

    void onError(long id, Exception e);
}
