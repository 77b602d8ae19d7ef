/*
 * Callback surface OssService uses to report upload outcome, upload progress and failures back to
 * a screen.
 */
package com.yuntongxun.plugin.live.core.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * OssService 的结果回调（在 OSS 的工作线程上调用）
 */
public interface IViewDisplay {

    void uploadComplete(OSSResult result);

    void uploadFail(String err);

    void downloadFail(String err);

    /**
     * The percent is computed by OssService as whole numbers from 0 to 100, and is 0 when the
     * total size is unknown.
     */
    void updateProgress(int percent);

    /**
     * 上传所在页面（StartLivingUI 实现）
     */
    Context getContext();
}
