/*
 * Drives the ECDevice SDK's start-up, login and logout through one lazily created instance. init
 * either starts SDK initialisation or, if the SDK is already initialised, goes straight to
 * onInitialized, which builds ECInitParams from AppMgr's PluginUser and calls ECDevice.login. The
 * SDK then reports back through onConnectState, onLogout and onError. Connection state lives in
 * mConnect and is pushed both to a single OnConnectStateListener and out as broadcasts whose
 * action names carry the package name. The sdkInitializing and isInInit flags stop overlapping
 * init and login attempts; login reads mContext, so setContext or init must run before it.
 */
package com.yuntongxun.plugin.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class SDKCoreHelper implements ECDevice.InitListener,ECDevice.OnECDeviceConnectListener ,ECDevice.OnLogoutListener{

    private static SDKCoreHelper sInstance;

    public static final String TAG = "Live.SDKCoreHelper";

    private Context mContext;

    private static final int ERROR_CODE_INIT = -3;

    public ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;

    private OnChatReceiveListener mOnChatReceiveListener;

    private ECInitParams mInitParams;

    private volatile boolean sdkInitializing;

    private boolean isInInit = false;
    
    private static OnConferenceListener onConferenceListener;
    /** 广播--本地logout */
    public static String ACTION_LOGOUT = "com.yuntongxun.RongXin_logout";

    /** 广播--sdk连接状态 */
    public static String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

    /**
     * 被异地登录踢下线时的广播
     */
    public static String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

    /**
     * Creates the instance on first call. Because the constructor rewrites the static action
     * names, those fields hold their final values only after this has run once.
     */
    public static SDKCoreHelper getInstance() {
        if(sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }
    
    /**
     * Prefixes each action with the package name. For a package "a.b", ACTION_LOGOUT becomes
     * "a.b.ACTION_LOGOUT", so receivers must read these fields after the instance exists rather
     * than caching the initial literals.
     */
    private SDKCoreHelper() {
        String packageName = RongXinApplicationContext.getPackageName();
        ACTION_LOGOUT = packageName + ".ACTION_LOGOUT";
        ACTION_SDK_CONNECT = packageName + ".ACTION_SDK_CONNECT";
        ACTION_KICK_OFF = packageName + ".ACTION_KICK_OFF";
    }

    /**
     * 连接状态监听器
     */
    private OnConnectStateListener mOnConnectStateListener;

    public static void setOnConnectStateListener(OnConnectStateListener listener) {
        getInstance().mOnConnectStateListener = listener;
    }
    
    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        getInstance().mOnChatReceiveListener = listener;
    }

    /**
     * Plain init logs in with AUTO mode; only login forces FORCE_LOGIN.
     */
    public static void init(Context context) {
        init(context, ECInitParams.LoginMode.AUTO);
    }

    public static void init(Context context, ECInitParams.LoginMode mode) {
        // The flag is set before the process check. In a non-main process it stays true, so every
        // later init there returns at once. Elsewhere it is cleared only by onInitialized or
        // onError.
        if(getInstance().sdkInitializing) {
            return;
        }
        getInstance().sdkInitializing = true;
        // 在非主进程不初始化
        if(!RongXinApplicationContext.isAppProcess()) {
            return;
        }
        // Keeps the application context so the stored mContext cannot pin an Activity.
        context = context.getApplicationContext();

        getInstance().mMode = mode;
        getInstance().mContext = context;
        LogUtil.d(TAG, "[init] start regist.. " + ECDevice.isInitialized() + " " + context);
        
        // When the SDK is not yet initialised, mConnect becomes CONNECTING and ECDevice.initial
        // later calls back onInitialized or onError on this instance. Otherwise onInitialized is
        // called directly.
        if(!ECDevice.isInitialized()) {
            // 如果未初始化, 则先初始化
            getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
            // 初始化SDK
            ECDevice.initial(context, getInstance());
        } else {
            // 已经初始化，直接登录
            LogUtil.d(TAG, " SDK has inited , then regist..");
            getInstance().onInitialized();
        }

    }
    
    /**
     * With an empty privateAddress the SDK server is first reset to its default, then server
     * config and user are stored in AppMgr before init re-runs with FORCE_LOGIN. If an earlier
     * init is still pending, that init call returns early and this login does not start one of its
     * own.
     */
    public static void login(PluginUser user, String privateAddress){
        LogUtil.d(TAG, "login user:" + user + ",privateAddress:" + privateAddress
                + ",CustomerType:" + AppMgr.getCustomerType());
        // 未指定私有云地址时使用默认服务器
        if(TextUtil.isEmpty(privateAddress)) {
            ECDevice.resetServer(getInstance().mContext);
        }
        AppMgr.initServerConfig(getInstance().mContext, privateAddress);
        AppMgr.setPluginUser(user);
        init(getInstance().mContext, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    @Override
    public void onInitialized() {
        // Clearing sdkInitializing lets a later init or login run again.
        sdkInitializing = false;
        LogUtil.d(TAG, "ECSDK is ready");

        // isInInit blocks a second login while one is in flight. Each early return below resets
        // it, and onConnectState clears it once the state leaves CONNECTING.
        if(isInInit) {
            return;
        }
        isInInit = true;

        // 初始化VoIP设置
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        if(setup != null) {
            // 注册自定义铃声
            setup.setInComingRingUrl(true, "assets://phonering.mp3");
            setup.setOutGoingRingUrl(true, "assets://phonering.mp3");
            setup.setBusyRingTone(true, "assets://busy.ogg");
            setup.setCodecEnabled(ECVoIPSetupManager.Codec.Codec_OPUS16, false);
            setup.setCodecRed(true);
        }

        PluginUser account = AppMgr.getPluginUser();
        // Without a stored user nothing is logged in; the flag is reset so a later login can
        // retry.
        if(account == null) {
            LogUtil.e(TAG, " connect SDK user null.");
            isInInit = false;
            return;
        }

        LogUtil.e(TAG, " connect SDK userId is " + account.getUserId());

        // Existing params are reused unless absent or empty, and reset wipes them before they are
        // refilled for this user.
        if(mInitParams == null || mInitParams.getInitParams() == null || mInitParams.getInitParams().isEmpty()) {
            mInitParams = ECInitParams.createParams();
        }
        mInitParams.reset();
        mInitParams.setUserid(account.getUserId());
        mInitParams.setAppKey(account.getAppKey());
        mInitParams.setToken(account.getAppToken());
        mInitParams.setMode(getInstance().mMode);
        mInitParams.setIp(account.getIp());
        if (!TextUtils.isEmpty(account.getPassword())){
            mInitParams.setPwd(account.getPassword());
        }
        // 登录鉴权方式
        if(account.getLoginAuthType() != null) {
            mInitParams.setAuthType(account.getLoginAuthType());
        }

        // 必要参数判断
        if (!mInitParams.validate()) {
            //如果必要的参数检查失败，那么不让进行后面的界面跳转以及逻辑处理
            Intent intent = new Intent(ACTION_SDK_CONNECT);
            intent.putExtra("error", -1);// auto error code for callback
            mContext.sendBroadcast(intent);
            isInInit = false;
            return;
        }

        // 设置消息接收回调
        ECDevice.setOnChatReceiveListener(mOnChatReceiveListener);
        // 设置SDK注册与注销事件监听
        ECDevice.setOnDeviceConnectListener(this);
        // 设置接收SDK消息是否在UI线程执行
        ECDevice.setMessageRunOnUI(false);
        // 设置是否接收离线消息
        ECDevice.setReceiveAllOfflineMsgEnabled(true);
        // 设置多呼回调
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        // The conference listener is attached only if setOnConferenceListener ran before this
        // point. Setting it later does not reach the manager until the next login.
        if(conferenceManager != null && onConferenceListener != null) {
            conferenceManager.setConferenceListener(onConferenceListener);
        }

        ECDevice.login(mInitParams);
    }

    private boolean isFirstUse() {
        // Returns false when no SharedPreferences are available; otherwise it returns the stored
        // flag, falling back to the setting's default.
        SharedPreferences sharePreferences = ECPreferences.getSharedPreferences();
        return sharePreferences != null && sharePreferences.getBoolean(ECPreferenceSettings.SETTINGS_FIRST_USE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_FIRST_USE.getDefaultValue());
    }

    public void onConnect() {
    }

    @Override
    public void onDisconnect(ECError error) {
    }

    /**
     * Every state change updates mConnect and ends in an ACTION_SDK_CONNECT broadcast, whichever
     * branch runs.
     */
    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        getInstance().mConnect = state;
        LogUtil.e(TAG, "[onConnectState] " + state.toString() + "  " + error.errorCode + " " + error.errorMsg);

        // Falls back to the application-wide context, since these callbacks can arrive before init
        // has stored one.
        if (mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }

        // Only this failure code takes the kick-off path. It marks registration inactive, stores
        // the kick-off flag and text, and sends ACTION_KICK_OFF ahead of the general broadcast.
        if (state == ECDevice.ECConnectState.CONNECT_FAILED && error.errorCode == 175004) {
            // 失败
            if(mOnConnectStateListener != null) {
                mOnConnectStateListener.onConnectFailed();
            }

            // 帐号异地登陆
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_KICKOFF, true);
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_KICKOFF_TEXT, error.errorMsg);
            Intent kickoff = new Intent(ACTION_KICK_OFF);
            kickoff.putExtra("kickoffText", error.errorMsg);
            mContext.sendBroadcast(kickoff);

        } else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS && error.errorCode == 200) {
            if(mOnConnectStateListener != null) {
                mOnConnectStateListener.onConnectSuccess();
            }

            LogUtil.e(TAG, "[onConnectState] sdk connect success, start sync,Listener:" + mOnConnectStateListener);

            if(AppMgr.getPluginUser() != null) {
                initSettings(AppMgr.getPluginUser());
            }

        }

        // Any final state, success or failure, ends the login attempt, so a new one may start.
        if(state != ECDevice.ECConnectState.CONNECTING) {
            isInInit = false;
        }

        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        // The state is sent as its enum ordinal, so receivers must map it back by ECConnectState
        // ordering.
        intent.putExtra("state", state.ordinal());
        //增加通知时间记录
        intent.putExtra("time", System.currentTimeMillis());
        mContext.sendBroadcast(intent);

    }

    /**
     * 登出完成回调
     */
    @Override
    public void onLogout() {
        LogUtil.e(TAG, " SDK onLogout.");

        // Clearing the params makes the next onInitialized create fresh ones, and clearing the
        // user means a new login must supply one.
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

        if(mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;

        if(mOnConnectStateListener != null) {
            mOnConnectStateListener.onConnectFailed();
        }
        // 登出
        AppMgr.setPluginUser(null);
        Intent intent = new Intent(ACTION_LOGOUT);
        // Uses the application-wide context, not mContext, for the logout broadcast.
        RongXinApplicationContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void onError(Exception exception) {
        // A failed SDK start clears sdkInitializing so init can be retried, but leaves mConnect
        // and isInInit as they were.
        sdkInitializing = false;
        LogUtil.e(TAG, "ECSDK couldn't start: " + exception.getLocalizedMessage());
        // 发送通知
        if(mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        // 初始化失败专属
        intent.putExtra("error", ERROR_CODE_INIT);
        if(mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }
        if(mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 注销
     */
    public static void logout() {
        // NOT_NOTIFY is passed, and the SDK reports completion to onLogout on this instance.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
    }

    /**
     * The user name is set as the nickname. The result of setPersonInfo is only logged, and a
     * failure is not retried.
     */
    private void initSettings(PluginUser self) {
        final PersonInfo personInfo = new PersonInfo();
        personInfo.setUserId(self.getUserId());
        personInfo.setNickName(self.getUserName());

        ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {

            @Override
            public void onSetPersonInfoComplete(ECError error, int version) {
                LogUtil.d(TAG, "initSettings code %d , account %s , nickName %s ", error.errorCode, personInfo.getUserId(), personInfo.getNickName());
            }
        });
    }

    /**
     * Reports only whether the SDK is initialised, not whether any screen is visible.
     */
    public static boolean isUIShowing() {
        return ECDevice.isInitialized();
    }

    public static boolean isConnected() {
        return getInstance().mConnect == ECDevice.ECConnectState.CONNECT_SUCCESS;
    }

    /**
     * 连接状态监听
     */
    public interface OnConnectStateListener {
        void onConnectSuccess();
        void onConnectFailed();
    }

    /**
     * Anything other than an Application throws IllegalStateException. The context is stored here
     * and in RongXinApplicationContext.
     */
    public static void setContext(Context mContext) {
        // 必须传入Application上下文
        if(!(mContext instanceof Application)) {
            throw new IllegalStateException("Yuntx Context must is application context.");
        }
        getInstance().mContext = mContext;
        RongXinApplicationContext.setContext(mContext);
    }

    public static Context getContext() {
        return getInstance().mContext;
    }

    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }

    /**
     * Both the live state and the intent must agree. A success broadcast of 200 read after a later
     * disconnect returns false, because mConnect is no longer CONNECT_SUCCESS.
     */
    public static boolean isLoginSuccess(Intent intent) {
        if(intent != null && intent.hasExtra("error")){
            return getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                    && intent.getIntExtra("error", 0) == 200;
        }
        LogUtil.e(TAG, " isLoginSuccess intent is null or error not exits...");
        return false;
    }

    /**
     * 设置多呼回调
     * @param listener
     */
    public static void setOnConferenceListener(OnConferenceListener listener) {
        onConferenceListener = listener;
    }
    /**
     * These are plain static holders with no range check; a set value is returned unchanged to
     * every caller.
     */
    private static int cameraIndex = 4;
    private static int videoMoIndex = 1;
    public static int getLocalCameraIndex() {
        return cameraIndex;
    }
    public static void  setLocalCameraIndex(int index) {
        cameraIndex = index;
    }

    public static int getVideoMode() {
        return videoMoIndex;
    }
    public static void  setVideoMode(int mode) {
        videoMoIndex = mode;
    }


}
