/*
 * Adapts Retrofit's two callbacks into two hooks: onRequestResult for a body the server marks as
 * successful, and onRequestFailure for every other outcome. A body is judged first by a
 * "statusCode" field, where "000000" or "0" means success, then by a "result" field equal to
 * "success". Anything else is reported as a failure with a code. Subclasses must implement
 * onRequestResult and may override onRequestFailure, which by default shows the message as a toast
 * and logs it.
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

public abstract class RestResponseCallBack implements Callback<JSONObject> {
    private static final String TAG = "RestResponseCallBack";

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // A non-2xx HTTP status is reported with the HTTP code and message, and the body is not
        // examined.
        if (!response.isSuccessful()) {
            onRequestFailure(response.code(), response.message());
            return;
        }

        JSONObject result = response.body();
        try {
            if (result != null) {
                if (result.containsKey("statusCode")) {
                    String statusCode = result.getString("statusCode");
                    // Both success spellings are accepted. Any other value is parsed as an int
                    // with -1 passed as the fallback, and the "reason" field becomes the message.
                    if ("000000".equals(statusCode) || "0".equals(statusCode)) {
                        onRequestResult(result);
                    } else {
                        int code = BackwardSupportUtil.getInt(statusCode, -1);
                        String innerMessage = result.getString("reason");
                        onRequestFailure(code, innerMessage);
                    }
                } else if (result.containsKey("result")) {
                    String resultStr = result.getString("result");
                    if ("success".equals(resultStr)) {
                        onRequestResult(result);
                    } else {
                        // A "result" other than "success" gives code -1 with an empty message, so
                        // the default toast shows nothing useful.
                        onRequestFailure(-1, "");
                    }
                } else {
                    onRequestFailure(500, "服务器返回数据格式错误");
                }
            } else {
                onRequestFailure(500, "服务器返回数据格式错误");
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getException");
            onRequestFailure(500, "服务器返回数据格式错误");
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Connectivity is checked at the moment of failure: 171139 with the no-network string if
        // offline, otherwise 171140 with the server-error string.
        if (!NetHelper.isConnected(RongXinApplicationContext.getContext())) {
            onRequestFailure(171139,
                    RongXinApplicationContext.getContext().getString(R.string.error_not_net_connect));
        } else {
            onRequestFailure(171140,
                    RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
        }
    }

    public abstract void onRequestResult(JSONObject jsonObject);

    /**
     * Returns 601 for a ConnectException and 0 for any other throwable.
     */
    private int getErrorCodeByThrowable(Throwable e) {

        if (e instanceof ConnectException) {
            return 601;
        }
        return 0;
    }

    public void onRequestFailure(int errorCode, String errorMsg) {
        ToastUtil.showMessage(errorMsg);
        LogUtil.e(TAG, "errorCode %d ,errorMsg %s", errorCode, errorMsg);
    }
}
