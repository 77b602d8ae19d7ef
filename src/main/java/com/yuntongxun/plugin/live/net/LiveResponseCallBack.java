/*
 * Retrofit callback for replies shaped as {code, message, data}. A non-2xx HTTP reply forwards its
 * status code and message to onRequestFailure. Otherwise a body code of 200 passes only the data
 * object to onRequestResult, and any other code goes to onRequestFailure with the body's message.
 * A null body or any exception becomes 500 with a fixed format-error text. Transport failures map
 * to 171139 when offline and 171140 otherwise.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.NetHelper;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口 请求的回调
 *
 */
public abstract class LiveResponseCallBack implements Callback<JSONObject> {


    private static final String TAG = "LiveResponseCallBack";

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (!response.isSuccessful()) {//服务器返回错误
            onRequestFailure(response.code(), response.message());
        } else {
            JSONObject result = response.body();
            try{
                if (result != null) {
                    Integer code = result.getInteger("code");
                    // A missing code is treated as 500, so a body like {"message":"x"} fails with
                    // code 500 and message "x".
                    int codeCode = code != null ? code : 500;
                    String message = result.getString("message");
                    if (codeCode == 200) {
                        // Only the data object is passed on; if the key is absent, fastjson
                        // returns null, so handlers must allow for a null result.
                        onRequestResult(result.getJSONObject("data"));
                    } else {
                        onRequestFailure(codeCode, message);
                    }
                } else {
                    onRequestFailure(500, "服务器返回数据格式错误");
                }

            }catch (Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "getException");
                onRequestFailure(500, "服务器返回数据格式错误");
            }
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Connectivity is checked at the moment of failure rather than derived from the throwable.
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
     *
     * @param result 后台返回的jsonObject
     */
    public abstract void onRequestResult(JSONObject result);


    public void onRequestFailure(int errorCode, String errorMsg) {
        ToastUtil.showMessage(errorMsg);
        LogUtil.e(TAG, "errorCode %d ,errorMsg %s", errorCode, errorMsg);
    }
}
