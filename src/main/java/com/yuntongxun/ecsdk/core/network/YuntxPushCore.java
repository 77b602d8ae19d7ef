/*
 * Process-wide static registry for the SDK core. create builds everything once: a dedicated core
 * thread and dispatcher, the native callback wiring, the chat, meeting, share-meeting and live
 * chat room services, the ring player and the audio manager. Other classes reach these through
 * static getters, and they also read and set the connection state, the service callback and the
 * notify and mode settings kept here. Before create, getContext and the service getters return
 * null, so create must run first.
 */
package com.yuntongxun.ecsdk.core.network;

import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.ECCoreControlManager;
import com.yuntongxun.ecsdk.core.IMeeting;
import com.yuntongxun.ecsdk.core.IMNativeServiceImpl;
import com.yuntongxun.ecsdk.core.NativeCallBackHandler;
import com.yuntongxun.ecsdk.core.UICallBackHandler;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.base.sound.RingPlayer;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.CCPHandler;
import com.yuntongxun.ecsdk.core.service.ChatServiceStub;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.IGroupService;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.service.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.service.LiveChatRoomService;
import com.yuntongxun.ecsdk.core.service.MeetingServiceStub;
import com.yuntongxun.ecsdk.core.service.ShareMeetingProxyStub;
import com.yuntongxun.ecsdk.core.service.IVoIPService;

/**
 * SDK 核心（服务端）的进程内注册表：上下文、核心线程、调度器与各业务服务存根、在线状态
 */
public class YuntxPushCore {

    private static final String TAG = ECLogger.getLogger(YuntxPushCore.class);

    /** 最近一次登录鉴权的返回码 */
    public static int connectCode = 0;
    /** 是否已初始化服务端组件（回调需登记到 CallBackMgr） */
    public static boolean mRemote = false;

    private static Context sContext;
    private static YuntxAutoAuth sDispatcher;
    private static IServiceCallback sServiceCallback;
    /**
     * Starts as OFFLINE; isOnline is true only after setDeviceState(ONLINE).
     */
    private static ECDevice.ECDeviceState sDeviceState = ECDevice.ECDeviceState.OFFLINE;

    private static ChatServiceStub sChatService;
    private static UICallBackHandler sUICallBack;
    private static MeetingServiceStub sMeetingService;
    private static ShareMeetingProxyStub sShareMeetingService;
    private static LiveChatRoomService sLiveChatRoom;

    private static RingPlayer sRingPlayer;
    private static AudioRecordManager sRecordManager;
    private static SDKAudioManager sAudioManager;
    private static PendingIntent sCallIntent;

    private static boolean sNotifyMode = false;
    private static int sNotifyVer = 0;
    private static int sMode = 0;
    private static int sDeviceType = 0;
    private static boolean sPullAllVersionRule = false;

    /**
     * 创建核心组件（幂等）
     */
    public static synchronized void create(Context context) {
        // sDispatcher doubles as the "created" flag, so repeat calls keep the first context and
        // the first components.
        if (sDispatcher != null) {
            return;
        }
        // The application context outlives any Activity passed in; the raw context is used only
        // when it has no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The dispatcher's handler runs on this thread's looper, so messages it handles are
        // processed one at a time there.
        HandlerThread thread = new HandlerThread("ECSDK-Core");
        thread.start();
        sDispatcher = new YuntxAutoAuth(new CCPHandler(thread.getLooper()));
        sDispatcher.setCoreControlManager(new ECCoreControlManager(sContext));
        // The instance is not stored here; its constructor receives the dispatcher it works with.
        new NativeCallBackHandler(sDispatcher);

        sChatService = new ChatServiceStub();
        IMNativeServiceImpl imService = IMNativeServiceImpl.init(sContext);
        // The chat stub and the IM service each receive a reference to the other.
        sChatService.setIMService(imService);
        imService.setChatServiceListener(sChatService);

        sUICallBack = new UICallBackHandler();
        // This same UI callback object is registered with NativeInterface, passed to the
        // share-meeting proxy and returned by getMeeting.
        NativeInterface.setUICallBack(sUICallBack);
        sMeetingService = new MeetingServiceStub();
        sShareMeetingService = new ShareMeetingProxyStub(sUICallBack);
        sLiveChatRoom = new LiveChatRoomService();

        // sRecordManager is not built here; it stays null until setRecordManager is called.
        sRingPlayer = new RingPlayer(sContext);
        sAudioManager = new SDKAudioManager(sContext);
        ECLogger.d(TAG, "core created");
    }

    /** 服务端组件已就绪，之后的请求回调按流水号登记 */
    public static void initRemote() {
        // Mirrors whether the dispatcher exists, so it stays false if called before create.
        mRemote = sDispatcher != null;
    }

    public static YuntxAutoAuth getDispatcher() {
        return sDispatcher;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        // Before create these return an empty string instead of throwing.
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static String getFilePath() {
        return sContext == null ? "" : sContext.getFilesDir().getAbsolutePath();
    }

    // ---- 连接状态与回调 ----

    public static void setServiceCallback(IServiceCallback callback) {
        sServiceCallback = callback;
    }

    public static IServiceCallback getServiceCallback() {
        return sServiceCallback;
    }

    public static boolean isServiceCallbackAvailable() {
        return sServiceCallback != null;
    }

    public static void setDeviceState(ECDevice.ECDeviceState state) {
        sDeviceState = state;
    }

    public static boolean isOnline() {
        return sDeviceState == ECDevice.ECDeviceState.ONLINE;
    }

    public static boolean isSandbox() {
        // Reads a boolean from the app's private preferences. It is false before create or when
        // the value was never written.
        return sContext != null && sContext.getSharedPreferences("system_config_prefs",
                Context.MODE_PRIVATE).getBoolean("sandbox_type", false);
    }

    /** 当前账号设置完成后把服务器地址交给 native */
    public static void setServerAddr() {
        if (sDispatcher != null) {
            // Does nothing before create.
            sDispatcher.initNativeServer();
        }
    }

    // ---- 业务服务 ----

    public static ChatServiceStub getChatService() {
        return sChatService;
    }

    /** 会议通知接收方（应用层会议监听设置在其上） */
    public static IMeeting getMeeting() {
        // Returns the UI callback handler built in create, the same object that is registered with
        // NativeInterface.
        return sUICallBack;
    }

    public static IMeetingService getMeetingService() {
        return sMeetingService;
    }

    public static IShareMeetingProxy getShareMeetingService() {
        return sShareMeetingService;
    }

    public static ILiveChatRoom getLiveChatRoom() {
        return sLiveChatRoom;
    }

    /** No call service: NativeVoIPServiceImpl is kept out of the build (README). */
    public static IVoIPService getCallServiceStub() {
        return null;
    }

    /**
     * Like getCallServiceStub, these always return null here, so callers must check for null.
     */
    public static IVoIPSetupService getCallSetupServiceStub() {
        return null;
    }

    public static ICallService getVideoCaptureStub() {
        return null;
    }

    public static ILiveStreamService getLiveStreamServiceStub() {
        return null;
    }

    public static ICustomerService getCustomerServiceStub() {
        return null;
    }

    public static IGroupService getGroupServiceStub() {
        return null;
    }

    public static Object getCooperServiceStub() {
        return null;
    }

    public static boolean isCooperReady() {
        return false;
    }

    // ---- 媒体与提醒 ----

    public static RingPlayer getRingPlayer() {
        return sRingPlayer;
    }

    public static AudioRecordManager getRecordManager() {
        // Null until setRecordManager is called.
        return sRecordManager;
    }

    public static void setRecordManager(AudioRecordManager manager) {
        sRecordManager = manager;
    }

    public static SDKAudioManager getAudioManager() {
        return sAudioManager;
    }

    public static void setCallIntent(PendingIntent intent) {
        sCallIntent = intent;
    }

    // ---- 通知与设置 ----

    public static void markNotifyMode(boolean innerNotify) {
        sNotifyMode = innerNotify;
    }

    public static boolean inNotifyMode() {
        return sNotifyMode;
    }

    public static void markNotifyVer(int ver) {
        sNotifyVer = ver;
    }

    /** 取较大者：本地已通知版本与传入版本 */
    public static int getNotifyVer(int ver) {
        // Nothing is stored here. With a stored 5, passing 3 gives 5 and passing 8 gives 8.
        return Math.max(sNotifyVer, ver);
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }

    public static void setCurrentDeviceType(String deviceType) {
        try {
            // A null or non-numeric string keeps the previous type: "2" sets 2, while "abc" only
            // logs.
            sDeviceType = Integer.parseInt(deviceType);
        } catch (Exception e) {
            ECLogger.e(TAG, "invalid device type %s", deviceType);
        }
    }

    public static int getCurrentDeviceType() {
        return sDeviceType;
    }

    public static void setPullAllVersionRule(boolean rule) {
        sPullAllVersionRule = rule;
    }

    public static boolean isPullAllVersionRule() {
        return sPullAllVersionRule;
    }

    /** 系统音频服务的持有者 */
    public static class SDKAudioManager {
        public final AudioManager mAudioManager;

        SDKAudioManager(Context context) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
