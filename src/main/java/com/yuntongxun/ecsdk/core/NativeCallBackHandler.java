/*
 * Serves as the object the native layer calls back into, registered with NativeInterface by the
 * constructor. It holds the OnAuthListener that login, logout and LVS results are routed through,
 * exposed by getAuthListener. It also issues person-info and device-token requests to
 * NativeInterface. Person-info requests return the native "ret|serial" string, and their results
 * arrive in onSetPersonInfo and onGetPersonInfo, which look the serial up in CallBackMgr and post
 * the listener call to the UI thread.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONObject;

/**
 * native 连接层回调对象：登录、登出、LVS 结果经 OnAuthListener 转给调度器；个人信息请求的结果按流水号回调应用层
 */
public class NativeCallBackHandler {

    private static final String TAG = ECLogger.getLogger(NativeCallBackHandler.class);

    /** 是否启用周期性保活 */
    public static boolean isEnable = false;

    private final OnAuthListener mAuthListener;

    public NativeCallBackHandler(OnAuthListener listener) {
        this.mAuthListener = listener;
        // Makes this instance the callback target in NativeInterface, so native callbacks reach
        // the methods below.
        NativeInterface.setCallBackHandler(this);
    }

    public OnAuthListener getAuthListener() {
        return mAuthListener;
    }

    public String setPersonInfo(PersonInfo info) {
        if (info == null) {
            // A null info never reaches native code; the bare "170012" string parses in
            // RetValueSerialNumber.from as a failure with no serial.
            return RetValueSerialNumber.from(170012);
        }
        try {
            JSONObject json = new JSONObject();
            // Null fields are sent as empty strings; any exception while building or sending is
            // logged and reported the same way as null input.
            json.put("userId", ECSDKUtils.nullAsNil(info.getUserId()));
            json.put("nickName", ECSDKUtils.nullAsNil(info.getNickName()));
            return NativeInterface.setPersonInfo(json.toString());
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "setPersonInfo");
            return RetValueSerialNumber.from(170012);
        }
    }

    public String getPersonInfo(String username) {
        return NativeInterface.getPersonInfo(ECSDKUtils.nullAsNil(username));
    }

    public void reportDeviceTokenForce(String token) {
        ECLogger.d(TAG, "reportDeviceTokenForce %s", token);
        // The second argument selects the token channel: 0 here and 1 in reportHuaWeiToken, which
        // is the only difference between the two methods.
        NativeInterface.reportDeviceToken(ECSDKUtils.nullAsNil(token), 0);
    }

    public void reportHuaWeiToken(String token) {
        ECLogger.d(TAG, "reportHuaWeiToken %s", token);
        NativeInterface.reportDeviceToken(ECSDKUtils.nullAsNil(token), 1);
    }

    /**
     * native 回调：个人信息设置结果
     */
    public void onSetPersonInfo(int serialNumber, final int reason, final int version) {
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
        // A missing entry or listener drops the result after logging; the listener type is checked
        // only inside the posted runnable, so a listener of another type is silently ignored.
        if (entry == null || entry.listener == null) {
            ECLogger.e(TAG, "notify UI error callback null");
            return;
        }
        final IListener listener = entry.listener;
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof ECChatManager.OnSetPersonInfoListener) {
                    ((ECChatManager.OnSetPersonInfoListener) listener).onSetPersonInfoComplete(ECSDKUtils.buildError(reason), version);
                }
            }
        });
    }

    /**
     * native 回调：个人信息查询结果，json 为该账号保存的个人信息
     */
    public void onGetPersonInfo(int serialNumber, final int reason, String json) {
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
        if (entry != null && entry.listener == null) {
            // the dispatcher's own entry (YuntxAutoAuth.syncContactInfo), taken before the caller's replaced it
            entry = CallBackMgr.getServiceCallback(serialNumber);
        }
        if (entry == null || entry.listener == null) {
            ECLogger.e(TAG, "notify UI error callback null");
            return;
        }
        final IListener listener = entry.listener;
        // Only reason 200 builds a PersonInfo, otherwise the listener gets null; if the JSON fails
        // to parse, the object is still passed on, without the parsed fields, alongside the 200
        // result.
        final PersonInfo info = reason == 200 ? new PersonInfo() : null;
        if (info != null) {
            try {
                JSONObject obj = new JSONObject(json);
                info.setUserId(obj.optString("userId"));
                info.setNickName(obj.optString("nickName"));
            } catch (Exception e) {
                ECLogger.printErrStackTrace(TAG, e, "onGetPersonInfo");
            }
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof ECChatManager.OnGetPersonInfoListener) {
                    ((ECChatManager.OnGetPersonInfoListener) listener).onGetPersonInfoComplete(ECSDKUtils.buildError(reason), info);
                }
            }
        });
    }

    /**
     * 登录鉴权回调
     */
    public interface OnAuthListener {

        Connector onAuthEvent(int error, String reason, NativeCallBackHandler handler);

        void onJAVALogInfo(String info);

        void onLVSResult(String ip, int port, int sdkType);

        void onLogout(boolean logout);

        void onLogout(boolean logout, String result, int error, int operation);
    }
}
