/*
 * Runs the service side of the SDK connection: it builds the account from parameters or saved
 * state, asks the native layer to log in, and turns the native auth callbacks into device state
 * changes and remote callbacks. An explicit connect(), or the delayed authConnect task posted by
 * autoAuth(), builds UserAgent and goes through prepareConnect(), which lets only one native
 * connect run at a time through mConnecting. NativeInterface.connectToCCP then answers
 * asynchronously through onAuthEvent(), which ends in notifyConnect() on success or
 * notifyConnectEvent() on failure. disConnect() and both onLogout() overloads tear the session
 * down, either at once or through the delayed disconnect task. Most other methods forward directly
 * to NativeInterface or YuntxPushCore.
 */
package com.yuntongxun.ecsdk.core.network;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.booter.Alarm;
import com.yuntongxun.ecsdk.booter.CCPReceivers;
import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.ECCoreControlManager;
import com.yuntongxun.ecsdk.core.IListener;
import com.yuntongxun.ecsdk.core.NativeCallBackHandler;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.ThirdPluginDataCache;
import com.yuntongxun.ecsdk.core.debug.DebuggerTrace;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.ECNotifyController;
import com.yuntongxun.ecsdk.core.filter.ECSDKNotificationMgr;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.CCPHandler;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;
import com.yuntongxun.ecsdk.core.platformtools.SharedPreferencesUtils;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.IGroupService;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.service.IVoIPService;
import com.yuntongxun.ecsdk.core.service.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.setup.AndroidDeviceIdFactory;
import com.yuntongxun.ecsdk.core.setup.PusherNotifyBuilder;
import com.yuntongxun.ecsdk.core.setup.SDKVersion;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.exception.ECClientException;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both delayed tasks, authConnect and disconnect, are posted on mHandler, so every method that
 * touches them first checks that the handler has not been cleared by destroy().
 */
public class YuntxAutoAuth extends IDispatcher.Stub implements NativeCallBackHandler.OnAuthListener {

    public static final int ERR_SERVICE_CORE_MAX_RELOGIN_TIME_OUT = 171032;
    static final String TAG = ECLogger.getLogger(YuntxAutoAuth.class);
    /**
     * Native callback handler taken from the latest onAuthEvent(). It stays null until the first
     * auth result reaches the account-ready path, and getPersonInfo(), setPersonInfo() and the
     * token report methods do nothing useful until then.
     */
    protected NativeCallBackHandler mCoreConnect;
    /**
     * A non-null value makes isAvailable() return false and getInitError() return its message;
     * destroy() clears it.
     */
    protected Exception mException;

    /**
     * Null after destroy(), so autoAuth(), disConnect() and the onLogout overloads guard against
     * null before posting or removing tasks.
     */
    private CCPHandler mHandler;
    /**
     * Deferred logout posted by disConnect() for 60 seconds when the native disconnect returns 0.
     * Running it calls onLogout(true), which releases the account and exits the service. Either
     * onLogout overload or destroy() removes it while it is still pending.
     */
    private final Runnable disconnect = new Runnable() {

        @Override
        public void run() {
            onLogout(true);
        }
    };
    /**
     * True from the constructor until the first doConnect() or onAuthEvent(), so only the first
     * connect attempt after construction clears the link id.
     */
    protected boolean mInit = false;
    /**
     * Set in prepareConnect before doConnect runs, and cleared in notifyConnect, in
     * notifyConnectEvent, or in onAuthEvent when the account is gone. After a successful doConnect
     * it stays true until the native auth result arrives.
     */
    private volatile boolean mConnecting = false;

    /**
     * Shared by the failed-connect path and both logout paths, so that any of them leaves the
     * device marked OFFLINE.
     */
    private void notifyDeviceDisconnect() {
        YuntxPushCore.setDeviceState(ECDevice.ECDeviceState.OFFLINE);
    }


    protected ECCoreControlManager mCoreControlManager;
    /**
     * Parsed from the reason string of each onAuthEvent(). prepareConnect() passes the last parsed
     * value to notifyConnect() when the device is already online, so it may still be null at that
     * point.
     */
    protected Connector mConnector;

    /**
     * 自动重连任务<br/>
     * <p>
     * 通过{@link #autoAuth()}延时投递，执行{@link #autoConnect()}
     * </p>
     */
    public final Runnable authConnect = new Runnable() {

        @Override
        public void run() {
            autoConnect();

        }
    };

    public YuntxAutoAuth(CCPHandler handler) {
        // Clearing the service callback here means no previously registered callback receives
        // events from this new instance until setServiceCallback() is called again.
        super();
        this.mHandler = handler;
        this.mInit = true;
        YuntxPushCore.setServiceCallback(null);

    }

    /**
     * 设置core control manager
     *
     * @param mCoreControlManager
     */
    public void setCoreControlManager(ECCoreControlManager mCoreControlManager) {
        this.mCoreControlManager = mCoreControlManager;
    }

    /**
     * 设置初始化异常对象
     *
     * @param ex
     */
    public void setInitException(Exception ex) {
        this.mException = ex;
    }

    /**
     * @brief 检测SDK引擎是否已经初始化<br/>
     * <p>
     * 1、内部检测核心控制实例是否已经被构造 <br/>
     * 2、当前内部没有异常对象
     * </p>
     * @return true 已经完成初始化，否则false
     */
    @Override
    public boolean isAvailable() {
        return isCoreControlAvailable() && mException == null;
    }

    /**
     * 核心控制实例是否已经被构造
     *
     * @return 如果被构造返回true 否则false
     */
    public boolean isCoreControlAvailable() {
        return mCoreControlManager != null;
    }

    @Override
    public int setHttpsPort(int isOpen, int userMode, int passwordMode) {
        return NativeInterface.setHttpsPort(isOpen, userMode, passwordMode);
    }


    //***************************************************** connect manager
    // begin
    // *****************************************************//

    /**
     * 准备
     *
     * @return true 当前已经连接 否则其他状况
     */
    protected synchronized boolean prepareConnect() {
        // The method returns false only when doConnect() fails at once. It returns true when the
        // device is already online, when another attempt is already in flight, or when the native
        // layer accepted the request, because the real result arrives later through onAuthEvent().
        NetStatusUtil.dumpNetStatus(YuntxPushCore.getContext());
        PusherNotifyBuilder.init();

        if (SDKVersion.isSupportMedia()) {
            // 初始化呼叫提醒，保证SDK API调用其他接口也能正常提醒
            YuntxPushCore.getRingPlayer().init();
        }

        // When the device is already online, onConnect is sent again through notifyConnect()
        // instead of opening a second native session.
        if (YuntxPushCore.isOnline()) {
            // 标示当前已经是在线状态了
            ECLogger.v(TAG, "sdk isOnline ,then ignore connect request .");
            notifyConnect(mConnector);
        } else {
            // The method is synchronized and mConnecting is set before doConnect(), so a second
            // caller arriving before the auth result returns true without calling connectToCCP
            // again.
            if (!mConnecting) {
                mConnecting = true;
                DebuggerTrace.initTraceFlag();
                return doConnect();
            } else {
                ECLogger.d(TAG, "is auto connecting");
                return true;
            }
        }
        return true;
    }


    public boolean doConnect() {
        // Only the first connect after construction runs with an empty link id. Later reconnects
        // keep whatever link id is already stored in UserAgent.
        if (mInit) {
            UserAgent.setLinkId("");
            mInit = false;
        }
        String userid = UserAgent.getUserid();
        String ip = UserAgent.getIp();
        String token = UserAgent.getToken();
        String appkey = UserAgent.getAppkey();
        String timestamp = UserAgent.getTimestamp();
        String mDeviceTokens = AndroidDeviceIdFactory.get();

        int netType = NetStatusUtil.transferNetType(YuntxPushCore.getContext());
        int mode = UserAgent.getMode();
        int authType = UserAgent.getAuthType().getAuthTypeValue();
        String pkgName = ECSDKUtils.nullAsNil(YuntxPushCore.getPackageName());
        String lang = ECSDKUtils.nullAsNil(Locale.getDefault().toString());
        JSONObject relogin_extra = null;
        String relogin = "";
        int target = AndroidDeviceIdFactory.target();
        ECLogger.d(TAG, "connect to server by type = " + target);
        try {
            relogin_extra = new JSONObject();
            if (!TextUtils.isEmpty(ip)) {
                relogin_extra.put("IP", ip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned string only says whether the native layer accepted the request. The login
        // outcome itself comes back later through onAuthEvent().
        String result = NativeInterface.connectToCCP(userid, token, appkey, target, mDeviceTokens,
                netType, mode, authType, timestamp, pkgName, lang, ECSDKUtils.buildSubDevice(), relogin, relogin_extra.toString());
        // The token is logged as a fixed mask, while the other login fields are written to the log
        // as they are.
        ECLogger.d(TAG, "[connectToCCP] Result : %s ,userId: %s , token %s , appKey %s , device_id %s , netType %d , mode %d , authTypeValue %d ,packageName %s",
                result, userid, "***", appkey, mDeviceTokens, netType, mode, authType, pkgName);
        RetValueSerialNumber retValue = RetValueSerialNumber.from(result);
        // On immediate rejection, notifyConnectEvent() clears mConnecting, marks the device
        // OFFLINE and reports the parsed return value with an empty reason, so a later connect can
        // try again.
        if (!retValue.isRetTrue()) {
            notifyConnectEvent(retValue.getRetvalue(), "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs from the authConnect task. The account is rebuilt from stored state through
     * UserAgent.autoCreate(), and the method returns false when no ready account results or when
     * an ECClientException is caught.
     */
    public boolean autoConnect() {
        try {
            Logger.e(TAG, "service oncreate begin");
            ECLogger.e(TAG, "service oncreate begin");
            YuntxPushCore.initRemote();
            // The builder rethrows the ECClientException it receives, so the failure reaches the
            // catch below through the call to autoCreate().
            UserAgent.autoCreate(new UserAgent.OnBuilder() {
                @Override
                public void onError(ECClientException e) {
                    throw e;
                }
            });

            if (UserAgent.isReady()) {
                ECLogger.d(TAG, "autoConnect userid %s", UserAgent.getUserid());
                return prepareConnect();
            }
        } catch (ECClientException e) {
            ECLogger.printErrStackTrace(TAG, e, "auto connect fail ");
        }
        return false;

    }


    /**
     * 初始化服务器配置
     */
    public void initNativeServer() {
        ECLogger.d(TAG, "initNativeServer begin =" + UserAgent.inUserMode());
        //1、如果用户未正确配置产品服务器、 [CLOUD_URL]
        ECCoreControlManager.ServerType type = ECCoreControlManager.ServerType.PRODUCE;
        // SANDBOX is chosen when any one of three holds: the sandbox flag is set, user mode is on,
        // or public connection is off. Only when none of them holds does the type stay PRODUCE.
        // For example, user mode on with the sandbox flag off still gives SANDBOX.
        if (YuntxPushCore.isSandbox() || UserAgent.inUserMode() || !UserAgent.inConnectPublic()) {
            type = ECCoreControlManager.ServerType.SANDBOX;
        }
        // In user mode the server list comes from a config file in the SDK directory; otherwise a
        // DNS address is set directly.
        if (UserAgent.inUserMode()) {
            //如果配置了CLOUD_URL
            ECLogger.d(TAG, "initNativeServer inUserMode ");
            setNewServerAddress(type);
        } else {
            ECLogger.d(TAG, "initNativeServer not inUserMode");
            setDNSServerAddress(type);
        }
        ECLogger.d(TAG, "initNativeServer end ");

    }


    //******************************************************* connect manager
    // end
    // *******************************************************//

    /**
     * 设置备用的服务器地址
     *
     * @param serverType 服务器环境
     */
    private void setDNSServerAddress(ECCoreControlManager.ServerType serverType) {
        ECLogger.d(TAG, "setDNSServerAddress ");

        //1、DNS服务
        CCPSDKCore.getAccountStorage();
        NativeInterface.setSdkVersion(5005001);
        // For PRODUCE, the address saved by setInternalDNS1() is used once isTwoServer() reports
        // it enabled; otherwise a fixed default host and port are used. SANDBOX always uses its
        // own fixed host.
        if (serverType == ECCoreControlManager.ServerType.PRODUCE) {

            if (isTwoServer()) {
                // If nothing was saved, the defaults are an empty host, port 0 and mode 0.
                // setInternalDNS1() stores port and mode as ints, which the int casts depend on.
                String dns = (String) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "IP", "");
                int port = (int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "PORT", 0);
                int mode = (int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "MODE", 0);
                NativeInterface.setInternalDNS(mode, dns, port);
                ECLogger.d(TAG, "getpara dns = " + dns + ",port = " + port + ",mode = " + mode);
            } else {
                NativeInterface.setInternalDNS(2, "lb.service.example", 8999);
            }
        } else {
            NativeInterface.setInternalDNS(2, "sandbox.service.example", 8999);
        }

    }

    /**
     * Returns true only when the stored ENABLE flag equals 1. setInternalDNS1() writes that flag,
     * and the shown code never sets it back to 0.
     */
    public boolean isTwoServer() {

        int enable = (int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "ENABLE", 0);
        if (enable == 1) {
            return true;
        }
        return false;
    }

    /**
     * 通过配置文件设置服务器地址
     *
     * @param type 服务器环境
     */
    private void setNewServerAddress(ECCoreControlManager.ServerType type) {
        ECLogger.d(TAG, "setNewServerAddress ");
        CCPAccountStorage db = CCPSDKCore.getAccountStorage();
        // The native layer reads the server list from the file "sdk_server_config" in the SDK
        // directory. Its absolute path is passed together with type.ordinal(), so reordering the
        // ServerType constants changes what the native layer receives.
        File InstallPath = new File(db.getECSDKDir(), "sdk_server_config");
        //	将path解析到native中
        String pathName = InstallPath.getAbsolutePath();
        //设置内部备用服务器
        NativeInterface.setInternalDNS(0, "", 9060);
        int ret = NativeInterface.setServerArr(ECSDKUtils.nullAsNil(pathName), 5005001, type.ordinal());
        ECLogger.d(TAG, "[setNewServerAddress] ret : %d ,pathName: %s ,sdkVersion %s ,type %s", ret, pathName, "5.5.1.3", type);
    }

    @Override
    public void onLVSResult(String ip, int port, int sdkType) {
        // LVS results that arrive when no account is ready are dropped, so UserAgent is never
        // given server data without a user.
        if (!UserAgent.isReady()) {
            ECLogger.e(TAG, "[onLVSResult] UserAgent not ready~");
            return;
        }

        ECLogger.d(TAG, "[onLVSResult] ip :" + ip + " ,port:" + port + ",type" + sdkType);
        // LVS服务器、SDK协商类型、网络环境吗
        UserAgent.setLVSServer(ip, port, sdkType);
    }


    @Override
    public Connector onAuthEvent(int error, String reason, NativeCallBackHandler mCoreConnect) {
        // A result that arrives after the account is gone stops the native connection and clears
        // mConnecting. No connect or disconnect callback is sent in that case.
        if (!UserAgent.isReady()) {
            mConnecting = false;
            NativeInterface.disConnectToCCP();
            return null;
        }

        // The handler, the raw error code and the parsed connector are recorded before any branch.
        // This makes mCoreConnect usable even when the login fails.
        mInit = false;
        this.mCoreConnect = mCoreConnect;
        YuntxPushCore.connectCode = error;
        mConnector = Connector.create(reason);

        int errCode;
        String errMsg;
        // The kick check runs before the error-code check, so a kicked session is reported as a
        // disconnect with the connector's kick-off text even when error is 200.
        if (mConnector != null && mConnector.isKick()) {
            errCode = 175004;
            errMsg = mConnector.kickoffText;
            notifyConnectEvent(errCode, errMsg);
            return null;
        }

        // Any code other than 200 is forwarded to the callback with the native reason, and null is
        // returned.
        if (error != 200) {
            notifyConnectEvent(error, reason);
            return null;
        }

        // On success the parsed connector goes back to the native callback handler as well as to
        // notifyConnect().
        if (mConnector != null) {
            if (UserAgent.isReady()) {
                UserAgent.setDefaultLoginMode();
                notifyConnect(mConnector);
            }
            return mConnector;
        }

        ECLogger.e(TAG, "[onAuthEvent] auth fail , connector null");
        // A 200 result whose reason did not parse into a Connector is reported as a disconnect
        // with this code and an empty reason.
        errCode = 559999;
        errMsg = "";
        notifyConnectEvent(errCode, errMsg);
        return null;
    }

    @Override
    public String setPushDisplayDetail(int level) {
        return YuntxPushCore.getChatService().setPushDisplayDetail(level);
    }

    @Override
    public void androidFrontToBack(boolean front) {
        NativeInterface.setFrontToBack(front);
    }


    /**
     * Clears mConnecting, marks the device ONLINE and calls onConnect on the remote callback. The
     * connector version check runs after onConnect inside the same try, so a RemoteException from
     * onConnect skips it. The chat service is then asked to notifyPush whether or not a callback
     * exists.
     */
    void notifyConnect(Connector connector) {
        mConnecting = false;
        ECLogger.d(TAG, "[onConnect] connect success by userId : %s", UserAgent.getUserid());
        YuntxPushCore.setDeviceState(ECDevice.ECDeviceState.ONLINE);
        ECLogger.d(TAG, "checkSelfApp notifyConnect");
        if (YuntxPushCore.isServiceCallbackAvailable()) {
            ECLogger.d(TAG, "checkSelfApp notifyConnect avaiable");
            try {
                YuntxPushCore.getServiceCallback().onConnect();
                // Connect版本判断
                ECNotifyController.onConnectorVersion(connector);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on call notifyConnect");
            }
        }
        if (null != YuntxPushCore.getChatService()) {
            YuntxPushCore.getChatService().notifyPush();
        }
    }

    /**
     * Every failure path goes through here. It releases the connect guard, marks the device
     * OFFLINE and forwards the code and reason to onDisconnect. Code 100 is logged at info level
     * and all other codes as errors.
     */
    void notifyConnectEvent(int error, String reason) {

        mConnecting = false;
        notifyDeviceDisconnect();
        if (error == 100) {
            ECLogger.i(TAG, "Registering cloud communications server [100]");
        } else {
            ECLogger.e(TAG, "register error: " + error);
        }

        if (YuntxPushCore.isServiceCallbackAvailable()) {
            try {
                YuntxPushCore.getServiceCallback().onDisconnect(error, reason);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,
                        "get RemoteException on call notifyDisConnect");
            }
        }

    }

    @Override
    public void setKeepAliveTimeout(int keepAlive, int retry) {
        NativeInterface.setKeepAliveTimeout(keepAlive, retry);
    }

    @Override
    public void setTimeOutAckResp(int ack, int resp) {
        NativeInterface.setTimeOutAckResp(ack, resp);
    }


    @Override
    public void onJAVALogInfo(String Info) {

    }

    /**
     * Removes only the pending disconnect task, then drops every reference. Methods that check for
     * null then see an unavailable core and skip their work.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
        }
        mCoreConnect = null;
        mCoreControlManager = null;
        mConnector = null;
        mException = null;
        mHandler = null;
    }

    @Override
    public String getInitError() {
        // Returns null when no init exception was recorded, and otherwise its localized message.
        if (mException == null) {
            return null;
        }
        return mException.getLocalizedMessage();
    }

    /**
     * 切换服务器环境
     */
    @Override
    public void switchServerEvn(boolean sandbox) {
        // Without a core control manager the request is logged and ignored.
        if (mCoreControlManager == null) {
            ECLogger.d(TAG, "core controller null");
            return;
        }
        mCoreControlManager.setSandbox(sandbox);
    }

    @Override
    public String queryErrorDescribe(int error) {
        String desc = NativeInterface.queryErrorDescribe(error);
        return desc;
    }

    @Override
    public String getOnlineMultiDevice() {
        return NativeInterface.getOnlineMultiDevice();
    }


    @Override
    public String getPersonInfo(String field) {
        // Needs a completed auth callback. Without one, the fixed error code 170003 is returned as
        // a serial string and nothing is queried.
        if (mCoreConnect != null) {
            return syncContactInfo(field, null);
        }
        return RetValueSerialNumber.from(170003);
    }

    /**
     * 监听查询联系人名称
     *
     * @param username
     * @param listener
     * @return 返回序列号
     */
    public String syncContactInfo(String username, OnSyncContactListener listener) {
        // The caller must make sure mCoreConnect is set, as getPersonInfo() does. The native query
        // returns a serial number at once. A callback entry is stored under that serial when
        // running in remote mode or when a listener is given, so the later result can be matched
        // to its request.
        RetValueSerialNumber t = RetValueSerialNumber.from(mCoreConnect.getPersonInfo(username));
        if (YuntxPushCore.mRemote || listener != null) {
            CallBackMgr.putServiceCallback(t, new CallBackMgr.ServiceCallbackEntry(username, listener));

        }

        return t.from();
    }


    public interface OnSyncContactListener extends IListener {

        void onSyncContact(String person);
    }


    @Override
    public String setPersonInfo(PersonInfo info) {
        if (mCoreConnect != null) {
            return mCoreConnect.setPersonInfo(info);
        }
        return RetValueSerialNumber.from(170003);
    }

    /**
     * 查询用户在线状态的条目资源
     *
     * @param contacts
     * @return null 无效值，否则返回http 请求应答
     */
    @Override
    public String getUserState(String[] contacts) {
        // A null or empty contact array returns error code 170012 without calling the native
        // layer.
        if (ECSDKUtils.isNullOrNil(contacts)) {
            return RetValueSerialNumber.from(170012);
        }
        return NativeInterface.getUserState(contacts);
    }

    @Override
    public String Disturb(String target, boolean Disturb) {
        return IMNativeInterface.setDisturb(target, Disturb);
    }

    @Override
    public String muteNotify(String target, int muteNotify) {
        return IMNativeInterface.setMuteNotify(target, muteNotify);
    }

    @Override
    public void disConnect(String notifyMode) {
        YuntxPushCore.setCallIntent(null);
        CoreServiceHelper.setUserid(YuntxPushCore.getContext(), "");
        ECSDKNotificationMgr.getInstance().resetNotificationCount();
        ECDevice.NotifyMode mode = ECDevice.NotifyMode.valueOf(notifyMode);
        boolean isInnerNotify = mode == ECDevice.NotifyMode.IN_NOTIFY ? true : false;
        YuntxPushCore.markNotifyMode(isInnerNotify);
        // For any mode except IN_NOTIFY the native connection is closed. If that returns 0 and a
        // handler exists, the full logout is deferred 60 seconds through the disconnect task.
        // Otherwise onLogout(true) runs at once.
        if (mode != ECDevice.NotifyMode.IN_NOTIFY) {
            int ret = NativeInterface.disConnectToCCP();
            if (mHandler != null && ret == 0) {
                // 没有推送，则断开连接
                mHandler.postDelayed(disconnect, 60 * 1000);
                return;
            }
        }
        // IN_NOTIFY passes false here, so the account is kept and only the onLogout callback
        // fires.
        onLogout(!isInnerNotify);
    }

    @Override
    public boolean connect(YuntxAuthParameters parameters) {
        // A pending auto-reconnect is cancelled first so it cannot start a second login alongside
        // this explicit one.
        mHandler.removeCallbacks(authConnect);
        YuntxPushCore.initRemote();
        try {
            UserAgent.create(parameters, new UserAgent.OnBuilder() {
                @Override
                public void onError(ECClientException e) {
                    throw e;
                }
            });
            // Only a ready account resets the notification count, switches off inner-notify mode
            // and starts prepareConnect(). A build error returns false.
            if (UserAgent.isReady()) {
                ECSDKNotificationMgr.getInstance().resetNotificationCount();
                YuntxPushCore.markNotifyMode(false);
                ECLogger.d(TAG, "Connect from userid %s", UserAgent.getUserid());
                return prepareConnect();
            }
        } catch (com.yuntongxun.ecsdk.exception.ECClientException ex) {
            ECLogger.printErrStackTrace(TAG, ex, "get ECClientException on connect");
        }
        return false;
    }

    @Override
    public void reportHuaWeiToken(String token) {
        // Token reports are dropped until an auth callback has supplied mCoreConnect.
        if (mCoreConnect != null) {
            mCoreConnect.reportHuaWeiToken(token);
        }
    }

    @Override
    public void reportDeviceTokenForce(String token) {
        if (mCoreConnect != null) {
            mCoreConnect.reportDeviceTokenForce(token);
        }
    }


    @Override
    public void setCLog(boolean isopen, int level) {
        ECLogger.d(TAG, "setcustomclog isopen =" + isopen + ",level = " + level);
        DebuggerTrace.setCEnable(isopen, level);

    }


    @Override
    public IVoIPSetupService getCallSetupService() {
        return YuntxPushCore.getCallSetupServiceStub();
    }

    @Override
    public IChatService getChatService() {
        return YuntxPushCore.getChatService();
    }

    @Override
    public IVoIPService getCallService() {
        return YuntxPushCore.getCallServiceStub();
    }

    @Override
    public ICallService getVideoCaptureService() {
        return YuntxPushCore.getVideoCaptureStub();
    }

    @Override
    public ILiveStreamService getLiveStreamService() {
        return YuntxPushCore.getLiveStreamServiceStub();
    }

    @Override
    public ICustomerService getCustomerService() {
        return YuntxPushCore.getCustomerServiceStub();
    }

    @Override
    public IGroupService getGroupService() {
        return YuntxPushCore.getGroupServiceStub();
    }

    @Override
    public ILiveChatRoom getLiveChatRoom() {
        return YuntxPushCore.getLiveChatRoom();
    }

    @Override
    public IShareMeetingProxy getShareMeetingService() {
        return YuntxPushCore.getShareMeetingService();
    }

    @Override
    public IMeetingService getMeetingService() {
        return YuntxPushCore.getMeetingService();
    }

    @Override
    public ICooperateService getCooperateService() {
        return (ICooperateService) YuntxPushCore.getCooperServiceStub();
    }

    @Override
    public boolean hasValue(String key) {
        // A key that has no cached value counts as false.
        Boolean b = ThirdPluginDataCache.getBValue(key);
        return b != null ? b : false;
    }

    @Override
    public String buildRedPacketData() {
        return ThirdPluginDataCache.buildRedData();
    }


    @Override
    public boolean isSupportCooper() {
        return YuntxPushCore.isCooperReady();
    }

    @Override
    public boolean isOnline() {
        return YuntxPushCore.isOnline();
    }

    @Override
    public String getKey() {
        // Returns an empty string while no account is ready.
        return UserAgent.isReady() ? UserAgent.getAppkey() : "";
    }

    /**
     * 设置网络代理
     */
    @Override
    public int setNetworkProxy(String proxyHost, int proxyPort, int proxyType,
                               String proxyUsername, String proxyPassword, int proxyExtend) {

        return NativeInterface.setNetworkProxy(proxyHost, proxyPort, proxyType, proxyUsername, proxyPassword, proxyExtend);

    }



    /**
     * 多端登录
     *
     * @param subtype
     */
    @Override
    public String setOnlineSubState(int subtype) {
        return NativeInterface.setOnlineSubState(subtype);
    }

    @Override
    public void setPullAllVersionRule(boolean mode) {
        YuntxPushCore.setPullAllVersionRule(mode);
    }

    @Override
    public int setInternalDNS1(int mode, String dns, int port, boolean ishttps) {
        ECLogger.d(TAG, "setInternalDNS1 mode " + mode + " dns " + dns + " port " + port + " isBalanceHttps " + ishttps);
        // The values are saved so that a later setDNSServerAddress() in PRODUCE mode reuses this
        // address: setting ENABLE to 1 makes isTwoServer() return true from then on. The same
        // values are also applied to the native layer right away.
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "ENABLE", 1);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "IP", dns);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "PORT", port);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "MODE", mode);
        return NativeInterface.setDNS(mode, dns, port, ishttps);
    }

    @Override
    public String setPresenceType(String presenceType) {
        ECLogger.d(TAG, "setPresenceType %s ", presenceType);
        // The native presence value is the ordinal plus one, so the first ECPresenceType constant
        // is sent as 1. A name that matches no constant makes valueOf throw.
        return NativeInterface.publishPresence(1, ECPresenceType.valueOf(presenceType).ordinal() + 1, "");
    }

    @Override
    public void setMediaPacketTimeout(int thredhold) {
        NativeInterface.setMediaPacketTimeout(thredhold);
    }

    @Override
    public void setTimeOutFileResp(int timeout) {
        NativeInterface.setTimeOutFileResp(timeout);
    }

    @Override
    public void setPrivateCloud(String config, String address) {
        if (mCoreControlManager == null) {
            ECLogger.d(TAG, "core controller null");
            return;
        }
        mCoreControlManager.setPrivateCloud(config, address);
    }

    @Override
    public int enableSecureTansport(boolean enable, boolean IsSendHashBelvat, boolean session) {
        return NativeInterface.enableSecureTansport(enable, IsSendHashBelvat, session);
    }

    @Override
    public void setMode(int mode) {
        YuntxPushCore.setMode(mode);
    }

    @Override
    public void setCurrentDeviceType(String deviceType) {
        YuntxPushCore.setCurrentDeviceType(deviceType);
    }

    @Override
    public boolean isSupportVideo() {
        return SDKVersion.isSupportVideo();
    }

    @Override
    public boolean isSupportMedia() {
        return SDKVersion.isSupportMedia();
    }

    @Override
    public boolean isSupportMeeting() {
        return SDKVersion.isSupportMeeting();
    }

    @Override
    public void initNotifyOptions(ECNotifyOptions mOpntions) {
        // A null options object leaves the notification builder unchanged.
        if (mOpntions == null) {
            return;
        }
        ECLogger.d(TAG, "init Notify options.");
        PusherNotifyBuilder.init(mOpntions);
    }

    public void autoAuth() {
        if (mHandler != null) {
            // The auto-reconnect runs 3 seconds after this call and is skipped entirely once
            // destroy() has cleared the handler.
            mHandler.postDelayed(authConnect, 3000);
        }

    }


    @Override
    public void onLogout(final boolean logout, final String result, final
    int error, final int operation) {
        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
        }

        if (logout && UserAgent.isReady() && error == 200) {
            ECLogger.d(TAG, "isReady2 %b", UserAgent.isReady());
            UserAgent.setLinkId("");
            notifyDeviceDisconnect();
            ECLogger.i(TAG, "logout account : " + UserAgent.getUserid() +
                    " , isOnline : " + YuntxPushCore.isOnline());
            onPrepareDestroy();
        }


        if (YuntxPushCore.isServiceCallbackAvailable()) {
            try {
                YuntxPushCore.getServiceCallback().onLogoutResult(operation, error, result);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,
                        "get RemoteException ");
            }
        }

    }


    @Override
    public void onLogout(final boolean logout) {
        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(authConnect);
        }

        if (logout && UserAgent.isReady()) {
            ECLogger.d(TAG, "isReady1 %b", UserAgent.isReady());
            UserAgent.setLinkId("");
            notifyDeviceDisconnect();
            ECLogger.i(TAG, "logout account : " + UserAgent.getUserid() +
                    " , isOnline : " + YuntxPushCore.isOnline());
            onPrepareDestroy();
        }

        if (YuntxPushCore.isServiceCallbackAvailable()) {
            try {
                YuntxPushCore.getServiceCallback().onLogout();
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,
                        "get RemoteException ");
            }
        }

    }

    /**
     * 系统退出
     */
    public void onPrepareDestroy() {
        // The user account is released first, then the SDK core, and only then is the core service
        // told to exit.
        UserAgent.release();
        CCPSDKCore.release();
        CoreServiceHelper.exit(YuntxPushCore.getContext(), true);
    }

    @Override
    public void setServerAddr() {
        initNativeServer();
    }

    @Override
    public void unregisterCallback(IServiceCallback callback) {
        // The argument is ignored: whichever callback is currently set is cleared.
        setServiceCallback(null);
    }

    @Override
    public void setServiceCallback(IServiceCallback callback) {
        YuntxPushCore.setServiceCallback(callback);
    }

    /**
     * 设置是否启用周期性保活
     *
     * @param isEnable 是否启用
     * @return int
     */
    @Override
    public int setCycleKeepAlive(final boolean isEnable) {
        // The flag is stored statically on NativeCallBackHandler before the native call. Enabling
        // cycle keep-alive stops the awaker, the bumper and the alarm. Disabling it only rebinds
        // the awaker. The native return value is passed back unchanged.
        NativeCallBackHandler.isEnable = isEnable;
        Context context = YuntxPushCore.getContext();
        if (isEnable) {
            // 解绑bumper 与 awake，并且停用alarm
            CCPReceivers.AlarmReceiver.stopAwaker(context);
            CCPReceivers.AlarmReceiver.stopBumper(YuntxPushCore.getContext());
            Alarm.stopAlarm(YuntxPushCore.getContext());
        } else {
            // 重新设置绑定
            CCPReceivers.AlarmReceiver.reKeepAwaker(context);
        }
        return NativeInterface.setCycleKeepAlive(isEnable);
    }

}
