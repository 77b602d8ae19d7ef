/*
 * Concrete engine behind RLLive, created once by RLLive.init. The constructor prepares the
 * process: global context, file directories, the QbSdk web core download and config. Only in the
 * app process does it also install an InnerDispatcher as the SDK chat listener. login checks the
 * Builder, writes the server address into RXConfig and runs user auth with the Builder's token. On
 * a response, handleAuthResult merges the Builder's fields into the parsed user, persists it, sets
 * the app user and finally starts the SDK login. onViewInitFinished records the web core state
 * read by isDocShareInitFinished.
 */
package com.yuntongxun.plugin.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.LiveResponseCallBack;
import com.yuntongxun.plugin.live.net.UserAuthUtils;
import com.yuntongxun.plugin.live.ui.LiveLauncherUI;

import java.util.regex.Pattern;

/****
 *  功能描述：远距示教实现类
 *  类路径：com.yuntongxun.plugin.live.LiveImpl
 ****/
public class LiveImpl extends RLLive {

    private static final String TAG = "LiveImpl";

    // 全局上下文
    private Context mContext;
    // 内置分发器
    private InnerDispatcher mDispatcher;

    /**
     * Web core state: 0 before initTBSX5 first runs, 1 while download or init is pending, 2 after
     * view init succeeded, and -1 briefly after a failed init, until initTBSX5 sets it back to 1.
     */
    private int onViewInitFinished;

    protected LiveImpl(Context context, String appId) {
        LogUtil.d(TAG, "LiveImpl INSTANCE appId %s \n Build [ Live %s - Platform SDK %s ]", appId, LiveBuild.SDK_VERSION_NAME, LiveBuild.PLATFORM_SDK_VERSION_RELEASE);
        this.mContext = context;

        /**
         * RL 声明周期
         * 进程内全局上下文设置
         * */
        RongXinApplicationContext.setContext(this.mContext);

        /**
         * RL 声明周期
         * 初始化配置文件目录
         * */
        RLFileAccessor.initFileAccess();
        // Runs before the app-process check, so every process that constructs LiveImpl starts the
        // web core download.
        initTBSX5(mContext);

        RXConfig.init(""); // 初始化SDK核心配置文件

        ResourceHelper.initTextScaleValue(context);

        // Outside the app process the constructor stops here, so mDispatcher stays null.
        // getInnerDispatcher then returns null, and LiveNotifyReceiver drops broadcasts there.
        if(!RongXinApplicationContext.isAppProcess()) { // 不是应用进程直接返回
            return;
        }

        FileAccessor.initFileAccess();

        /**
         * RL 声明周期
         * 进程内核心回调分发器
         * */
        if(mDispatcher == null) {
            mDispatcher = new InnerDispatcher();
        }

        // From here on, SDK chat callbacks in this process go through InnerDispatcher and its
        // intercept check.
        SDKCoreHelper.setOnChatReceiveListener(mDispatcher);
    }

    @Override
    public void login(Builder builder, final OnLoginResultListener loginResultListener) {

        // A null Builder is reported as code 401 and no auth request is made.
        if(builder == null) {
            LogUtil.e(TAG, "Builder can't be nil.");
            if(loginResultListener != null) {
                loginResultListener.onLoginResult(401, "登录参数错误");
            }
            return;
        }

        // A missing server address is reported as code 403 before any configuration is changed.
        if(BackwardSupportUtil.isNullOrNil(builder.getUrl())) {
            LogUtil.e(TAG, "Server Url can't be nil.");
            if(loginResultListener != null) {
                loginResultListener.onLoginResult(403, "服务器地址不能为空");
            }
            return;
        }

        // 设置SDK服务器配置
        RXConfig.setConfig(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), builder.getUrl());
        // Called again after setConfig has stored the server address; the constructor's call ran
        // before any Builder address was available.
        RXConfig.init(""); // 初始化SDK核心配置文件

        UserAuthUtils.doUserAuth(builder.getUserToken(), new LiveResponseCallBack() {
            @Override
            public void onRequestResult(JSONObject response) {
                // A null response returns without calling loginResultListener, so the caller gets
                // neither success nor failure.
                if(response == null) {
                    LogUtil.e(TAG, "client account exception");
                    return;
                }

                // 处理登陆授权结果
                handleAuthResult(builder, response.toString());

                // 200 is reported once handleAuthResult returns, including when it stopped early
                // on an empty response or a missing plugin user.
                if(loginResultListener != null) {
                    loginResultListener.onLoginResult(200, "Login Success."); // 登录成功
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                // Base handling runs first; the listener then receives the error code and message
                // unchanged.
                super.onRequestFailure(errorCode, errorMsg);
                LogUtil.e(TAG, "onRequestFailure errorCode %d , errorMsg %s", errorCode, errorMsg);

                if(loginResultListener != null) {
                    loginResultListener.onLoginResult(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void startConference(Context context, RLChannel channel) {
        // Only logs; no conference is started.
        LogUtil.e(TAG, "This feature is not supported");
    }

    @Override
    public void startLive(Context context, RLChannel liveChannel) {
        if(liveChannel == null) {
            return;
        }

        if(BackwardSupportUtil.isNullOrNil(liveChannel.getLive_id())) {
            ToastUtil.show(R.string.rlytx_live_id_not_nil);
            LogUtil.e(TAG, "The live ID can't be nil.");
            return;
        }
        // The whole ID must be digits: "10086" passes to LiveService, while "12a" shows the number
        // toast and returns.
        if (!Pattern.compile("[0-9]*").matcher(liveChannel.getLive_id()).matches()) {
            ToastUtil.show(R.string.rlytx_live_id_number);
            LogUtil.e(TAG, "Live ID must be a number.");
            return;
        }

        LiveService.getInstance().startLiveChat(context, liveChannel);
    }

    @Override
    public void openLiveLauncherUI(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("launcher_from", 1);
            intent.setClassName(context, LiveLauncherUI.class.getName());
            // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP reuses an
            // existing LiveLauncherUI in the task and clears the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure is only logged; the caller gets no signal.
            LogUtil.printErrStackTrace(TAG, e, "getException on");
        }
    }

    @Override
    public void setFileSharePath(String filePath) {
        LogUtil.e(TAG, "This feature is not supported");
    }

    @Override
    public void logout(final OnLogoutResultListener listener) {
        // Both result arguments are ignored, so onLogout is called whatever the logout outcome.
        ECDevice.logoutForResult(ECDevice.NotifyMode.NOT_NOTIFY, (arg0, arg1) -> {
            if(listener != null) {
                listener.onLogout();
            }
        });
    }

    @Override
    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        // Only logs; the listener is not passed on to mDispatcher.
        LogUtil.e(TAG, "This feature is not supported");
    }

    @Override
    protected InnerDispatcher getInnerDispatcher() {
        // Null in a process where the constructor returned before creating the dispatcher.
        return mDispatcher;
    }

    public boolean isDocShareInitFinished () {
        // True only after QbSdk reported a successful view init; pending (1) and failed (-1) both
        // give false.
        return onViewInitFinished == 2;
    }

    public void handleAuthResult(Builder builder, String response) {
        // An empty response stops here, so nothing is stored and the SDK login is not started.
        if(TextUtils.isEmpty(response)) {
            return;
        }

        // 解析登录结果
        JSONObject jsonObject = JSON.parseObject(response);

        // Account is written as phone first, and handleCompleteUserInfo then overwrites it with a
        // non-empty mobile. With account "a1" and mobile "m1", both the agent and the JSON end
        // with phone "m1".
        if(!BackwardSupportUtil.isNullOrNil(builder.getAccount())) {
            jsonObject.put("phone", builder.getAccount());
        }

        // Round-trips through JSON so the bean picks up the injected phone together with the
        // server's fields.
        RLUserAgent userAgent = JSON.parseObject(jsonObject.toJSONString(), RLUserAgent.class);

        // Overlays the Builder onto both the bean and the JSON, so the data persisted below
        // matches the bean.
        handleCompleteUserInfo(builder, userAgent, jsonObject);

        LogUtil.d("saveAccount " + userAgent.toString());
        // 访问音视频注册地址
        UserAuthUtils.initURLConfig(userAgent.getConnector(), userAgent.getConnector(), userAgent.getConnector());

        // 保存授权登录接口持久化数据
        UserManager.updateClientInfo(userAgent, jsonObject.toJSONString());

        AppMgr.setAppUser(userAgent.getUid(), userAgent.getUsertoken(), userAgent.getPhone(), userAgent.getNickName(), userAgent.getAccount());
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);

        userAgent.initPluginUser();

        // initPluginUser runs first. If no plugin user results, the account is not saved and the
        // SDK login is skipped.
        if (AppMgr.getPluginUser() == null) {
            return;
        }

        // 保存用户名
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD, builder.getAccount());

        // 功能组件内登录SDK
        SDKCoreHelper.init(mContext, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    private void handleCompleteUserInfo(Builder builder, RLUserAgent userAgent, JSONObject jsonObject) {
        // With a null Builder or agent, both the bean and the JSON keep their server values.
        if(builder == null || userAgent == null) {
            return;
        }

        // Each non-empty Builder field overrides the same field on the bean and the same key in
        // the JSON; empty fields leave the server values in place.
        if(!BackwardSupportUtil.isNullOrNil(builder.getUserName())) {
            userAgent.setName(builder.getUserName());
            jsonObject.put("name", builder.getUserName());
        }

        if(!BackwardSupportUtil.isNullOrNil(builder.getNickName())) {
            userAgent.setNickName(builder.getNickName());
            jsonObject.put("nickName", builder.getNickName());
        }

        if(!BackwardSupportUtil.isNullOrNil(builder.getMobile())) {
            userAgent.setPhone(builder.getMobile());
            jsonObject.put("phone", builder.getMobile());
        }

        // orgId ends up as the org code; the later setOrgId call overwrites the earlier one.
        if(!BackwardSupportUtil.isNullOrNil(builder.getOrgCode())) {
            userAgent.setOrgId(builder.getUserName());
            userAgent.setOrgId(builder.getOrgCode());
            jsonObject.put("orgId", builder.getOrgCode());
        }

        if(!BackwardSupportUtil.isNullOrNil(builder.getOrgName())) {
            userAgent.setSimpleName(builder.getOrgName());
            jsonObject.put("simpleName", builder.getOrgName());
        }

        if(!BackwardSupportUtil.isNullOrNil(builder.getOrgFullName())) {
            userAgent.setFullName(builder.getOrgFullName());
            jsonObject.put("fullName", builder.getOrgFullName());
        }
    }

    private void initQbSdk(final Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean finished) {
                LogUtil.d("TbsReaderView", " onViewInitFinished is " + finished);
                // On a failed view init the state goes to -1, QbSdk is reset and cleared, and
                // initTBSX5 starts the download again, moving the state back to 1.
                if(finished) {
                    onViewInitFinished = 2;
                } else {
                    onViewInitFinished = -1;
                    QbSdk.reset(context);
                    QbSdk.clear(context);
                    initTBSX5(context);
                }
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.d("TbsReaderView", " onCoreInitFinished is " );
            }
        });
    }

    private void initTBSX5(final Context context) {
        // Marks the web core as pending before any listener callback can change the state.
        onViewInitFinished = 1;
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtil.d("TbsReaderView", " onDownloadFinish is " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtil.d("TbsReaderView", " onInstallFinish is " + i);
                // Only install result 232 goes on to initQbSdk; any other result is only logged,
                // and the state stays 1.
                if(i == 232){
                    initQbSdk(context);
                }
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtil.d("TbsReaderView", " onDownloadProgress is " + i);
            }
        });

        TbsDownloader.needDownload(context,TbsDownloader.DOWNLOAD_OVERSEA_TBS);

        // The listener is set above before the download starts, so its download and install
        // callbacks are received.
        TbsDownloader.startDownload(context);
        LogUtil.d("TbsReaderView", " startDownload ");
    }
}
