/*
 * Uploads a local file into BUCKET as an asynchronous put through the Alibaba Cloud OSS SDK, using
 * temporary STS credentials. initOSSClient must run before asyncPutImage, or the upload fails at
 * once. Progress, success and failure all go to the IViewDisplay given at construction. onDestroy
 * cancels the latest upload if it is still running.
 */
package com.yuntongxun.plugin.live.core.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.core.RLUserAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 getSts 下发的临时凭证把文件上传到对象存储（阿里云 OSS SDK）。
 * 存储服务地址取登录信息中的 restServer，文件放在 BUCKET 下；
 * 设置了回调时，上传结果中的 serverCallbackReturnBody 为回调地址的应答。
 */
public class OssService {

    private static final String TAG = "OssService";
    /**
     * Bucket name used for every upload.
     */
    public static final String BUCKET = "rlytx";

    private final IViewDisplay mDisplay;
    private OSS mOss;
    private String mCallbackAddress;
    private String mCallbackBody;
    /**
     * Only the most recent upload is tracked. A second asyncPutImage replaces this reference, and
     * onDestroy then cancels only that later one.
     */
    private OSSAsyncTask<PutObjectResult> mTask;

    public OssService(IViewDisplay display) {
        mDisplay = display;
    }

    /**
     * Each call builds a new client, replacing the previous one.
     */
    public void initOSSClient(String accessKeyId, String accessKeySecret, String securityToken) {
        RLUserAgent agent = UserManager.getClientInfo();
        // The endpoint is the SSL or plain base prefix followed by the logged-in user's
        // restServer. With no stored user, only the prefix is used.
        String endpoint = (RXConfig.isEnableSSL() ? RXConfig.BASE_HTTPS : RXConfig.BASE_HTTP) + (agent == null ? "" : agent.getRestServer());
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // A failed request is retried at most once.
        conf.setMaxErrorRetry(1);
        mOss = new OSSClient(RongXinApplicationContext.getContext(), endpoint, provider, conf);
    }

    public void setCallbackAddress(String callbackAddress) {
        mCallbackAddress = callbackAddress;
    }

    public void setCallbackBody(String callbackBody) {
        mCallbackBody = callbackBody;
    }

    /**
     * 异步上传本地文件 localFile，对象名为 objectKey
     */
    public void asyncPutImage(String objectKey, String localFile) {
        if (mOss == null) {
            // This failure is reported synchronously, on the caller's thread.
            mDisplay.uploadFail("oss client not initialized");
            return;
        }
        PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, localFile);
        // Callback parameters are attached only when an address is set. The body is sent even if
        // it was never set, in which case it is null.
        if (mCallbackAddress != null) {
            Map<String, String> callback = new HashMap<>();
            callback.put("callbackUrl", mCallbackAddress);
            callback.put("callbackBody", mCallbackBody);
            put.setCallbackParam(callback);
        }
        put.setProgressCallback((request, currentSize, totalSize) ->
                mDisplay.updateProgress(totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0));
        mTask = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mDisplay.uploadComplete(result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The service error's raw message is preferred, then the client error's message,
                // and otherwise an empty string.
                String err = serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : "";
                LogUtil.e(TAG, "asyncPutImage fail %s", err);
                mDisplay.uploadFail(err);
            }
        });
    }

    public void onDestroy() {
        // A completed task is left alone; the reference is cleared either way.
        if (mTask != null && !mTask.isCompleted()) {
            mTask.cancel();
        }
        mTask = null;
    }
}
