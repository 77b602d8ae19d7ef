/*
 * Retrofit callback that turns every outcome into exactly one call to either onRequestResult or
 * onRequestFailure. A non-2xx reply forwards the HTTP code and message. A 2xx body succeeds only
 * when its statusCode equals "0"; otherwise the parsed statusCode (default -1) and the reason are
 * reported. A missing body, a missing key or any thrown exception becomes 500 with a fixed
 * format-error text. Transport failures become 171139 when offline and 171140 otherwise, and the
 * default failure handler shows a toast and logs.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.NetHelper;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口请求的回调
 *
 */
public abstract class DocResponseCallBack implements Callback<JSONObject> {


    private static final String TAG = "DocResponseCallBack";

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response)  {
        if (!response.isSuccessful()) {//服务器返回错误
            onRequestFailure(response.code(), response.message());
        } else {
            JSONObject result = response.body();
            try {
                if (result != null) {
                    // The body must carry statusCode; a reply such as {"code":200} ends up as a
                    // 500 format error.
                    if (result.containsKey("statusCode")) {
                        String statusCode = result.getString("statusCode");

                        if ("0".equals(statusCode)) {
                            onRequestResult(result);
                        } else {
                            onRequestFailure(BackwardSupportUtil.getInt(statusCode, -1), result.getString("reason"));
                        }
                    } else {
                        onRequestFailure(500, "服务器返回数据格式错误");
                    }
                } else {
                    onRequestFailure(500, "服务器返回数据格式错误");
                }
            }
            catch (Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "getException");
                onRequestFailure(500, "服务器返回数据格式错误");
            }

        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t)  {
        // The throwable is not examined; the choice between the two codes depends only on
        // connectivity at the moment the failure arrives.
        if (!NetHelper.isConnected(RongXinApplicationContext.getContext())) {//网络连接不可用
            onRequestFailure(171139, RongXinApplicationContext.getContext().getString(R.string.error_not_net_connect));
        } else {//服务器连接不可用
            onRequestFailure(171140, RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
        }
    }


    private int getErrorCodeByThrowable(Throwable t) {
        if (t instanceof ConnectException) {
            return 601;
        }
        return 0;
    }

    /**
     * 接口请求返回来的 数据
     * @param result 后台返回的jsonObject
     */
    public abstract void onRequestResult(JSONObject result);



    /**
     * Subclasses may override this to replace the toast; the default also logs the code and
     * message.
     */
    public void onRequestFailure(int errorCode, String errorMsg) {
        ToastUtil.showMessage(errorMsg);
        LogUtil.e(TAG, "errorCode %d ,errorMsg %s", errorCode, errorMsg);
    }
}
