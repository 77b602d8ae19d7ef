/*
 * Keeps the SDK's process-wide state in static fields and hands out its managers. initial creates
 * the push core and, the first time, a DispatchController around its dispatcher binder.
 * isInitialized requires both that controller and an available dispatcher. login, logout,
 * setPersonInfo and the listener setters forward to the controller, so they must come after a
 * successful initial: before it, the setters and logouts do nothing, login throws and the manager
 * getters return null. The result of initial is posted to the UI thread rather than called inline.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.ConferenceManagerImpl;
import com.yuntongxun.ecsdk.core.DispatchController;
import com.yuntongxun.ecsdk.core.IListener;
import com.yuntongxun.ecsdk.core.LiveChatRoomManagerImpl;
import com.yuntongxun.ecsdk.core.MessagingController;
import com.yuntongxun.ecsdk.core.VoIPSetupManagerImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.IDispatcher;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.SDKServerInitHelper;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * Entry point of the SDK. The nested states and listener contracts are here; the static
 * operations (initial, login, logout, managers ...) follow below them.
 */
public class ECDevice {

    /** Login state reported to OnECDeviceConnectListener; receivers decode it by ordinal. */
    public enum ECConnectState {
        CONNECTING,
        CONNECT_FAILED,
        CONNECT_SUCCESS
    }

    public enum ECDeviceState {
        ONLINE,
        OFFLINE
    }

    /** IN_NOTIFY keeps the native link on logout and only reports the result. */
    public enum NotifyMode {
        IN_NOTIFY,
        NOT_NOTIFY
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);

        void onDisconnect(ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnLogoutResultListener extends IListener {
        void onLogoutResult(ECError error, String result);
    }

    /** The same result as ECChatManager's, so the listener can be handed on to it. */
    public interface OnSetPersonInfoListener extends ECChatManager.OnSetPersonInfoListener {
    }

    public interface OnSetPushDisplayCompleteListener extends IListener {
        void onComplete(ECError error);
    }

    // ---- static operations ----

    private static final String TAG = ECLogger.getLogger(ECDevice.class);
    /**
     * Set by initial to the application context, or to the given context when that is null. login
     * and the chat and VoIP setup managers use it.
     */
    private static Context sContext;
    /**
     * Built by the first initial call that gets past the push core setup, then kept; a later
     * initial reuses it.
     */
    private static DispatchController sController;
    private static ECConferenceManager sConferenceManager;
    private static ECLiveChatRoomManager sLiveChatRoomManager;
    private static ECVoIPSetupManager sVoIPSetupManager;
    /**
     * Read only when login builds its auth parameters, so it must be set before login to take
     * effect.
     */
    private static boolean sReceiveAllOfflineMsg = false;

    /**
     * 初始化 SDK：在本进程创建核心服务组件，完成后在主线程回调 onInitialized，失败回调 onError
     */
    public static void initial(Context context, final InitListener listener) {
        // Checked before any state changes, so a bad call throws instead of reporting through the
        // listener and leaves earlier setup as it was.
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener can't be null");
        }
        try {
            // A static field lives as long as the process, so the application context is stored in
            // preference to the caller's context.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            YuntxPushCore.create(sContext);
            YuntxPushCore.initRemote();
            // A second initial keeps the existing controller instead of building another around
            // the current dispatcher.
            if (sController == null) {
                sController = new DispatchController(IDispatcher.Stub.asInterface(YuntxPushCore.getDispatcher().asBinder()));
            }
            // Posted to the UI thread, not called inline, so the listener always runs there.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
        } catch (final Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "initial");
            // The dispatcher can be absent if create or initRemote threw; when it exists, it is
            // given the exception.
            if (YuntxPushCore.getDispatcher() != null) {
                YuntxPushCore.getDispatcher().setInitException(e);
            }
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
    }

    /**
     * A dispatcher that exists but reports itself unavailable still makes this false.
     */
    public static boolean isInitialized() {
        return sController != null && YuntxPushCore.getDispatcher() != null && YuntxPushCore.getDispatcher().isAvailable();
    }

    /** 写入服务器配置（XML），登录时交给 native */
    public static boolean initServer(Context context, String xml) {
        return SDKServerInitHelper.initServer(context, xml);
    }

    /** 删除服务器配置，恢复默认服务器 */
    public static void resetServer(Context context) {
        SDKServerInitHelper.resetServer(context);
    }

    /**
     * 登录：结果经 setOnDeviceConnectListener 设置的监听回调
     */
    public static void login(ECInitParams params) {
        if (!isInitialized()) {
            throw new IllegalStateException("ECDevice not initialized");
        }
        // validate needs a non-empty user id and app key, and a token as well under NORMAL_AUTH.
        if (params == null || !params.validate()) {
            throw new IllegalArgumentException("ECInitParams invalid");
        }
        // CoreServiceHelper.exit with false, then checkService tagged "login", both run before
        // connect, so the service check always comes before the connection request.
        CoreServiceHelper.exit(sContext, false);
        CoreServiceHelper.checkService(sContext, "login");
        // The second argument is -1 after setReceiveAllOfflineMsgEnabled(true), else 0; the
        // default false gives 0.
        sController.connect(YuntxAuthParameters.create(params, sReceiveAllOfflineMsg ? -1 : 0));
    }

    /**
     * With no controller nothing happens and the listener is never called. Otherwise the listener
     * fills the first slot and the result-listener slot is null.
     */
    public static void logout(NotifyMode mode, OnLogoutListener listener) {
        if (sController != null) {
            sController.logout(mode, listener, null);
        }
    }

    /**
     * Same path as logout, with the listener in the result slot instead.
     */
    public static void logoutForResult(NotifyMode mode, OnLogoutResultListener listener) {
        if (sController != null) {
            sController.logout(mode, null, listener);
        }
    }

    public static void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
        if (sController == null) {
            // Without a controller the caller still gets an answer: error 170000 and 0, posted to
            // the UI thread.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSetPersonInfoComplete(ECSDKUtils.buildError(170000), 0);
                }
            });
            return;
        }
        sController.setPersonInfo(info, listener);
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        // Like the other setters here, this is ignored before initial has created the controller,
        // so listeners must be set after initial.
        if (sController != null) {
            sController.setOnDeviceConnectListener(listener);
        }
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        if (sController != null) {
            sController.setOnChatReceiveListener(listener);
        }
    }

    /** 消息回调是否在主线程执行（默认是） */
    public static void setMessageRunOnUI(boolean runOnUI) {
        if (sController != null) {
            sController.setMessageRunOnUI(runOnUI);
        }
    }

    /** 登录后是否接收全部离线消息 */
    public static void setReceiveAllOfflineMsgEnabled(boolean enabled) {
        // Only stores the flag, so it works before initial and affects the next login.
        sReceiveAllOfflineMsg = enabled;
    }

    public static synchronized ECConferenceManager getECConferenceManager() {
        if (!isInitialized()) {
            return null;
        }
        // The method is synchronized, so concurrent first calls build a single
        // ConferenceManagerImpl, which is then cached.
        if (sConferenceManager == null) {
            sConferenceManager = new ConferenceManagerImpl(YuntxPushCore.getMeetingService(), YuntxPushCore.getMeeting());
        }
        return sConferenceManager;
    }

    public static ECChatManager getECChatManager() {
        if (!isInitialized()) {
            return null;
        }
        try {
            // Nothing is cached here: each call asks MessagingController.getInstance with the
            // dispatcher's chat service, and a RemoteException gives null.
            return MessagingController.getInstance(sContext, sController.getDispatcher().getChatService(), sController);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "getECChatManager");
            return null;
        }
    }

    public static synchronized ECLiveChatRoomManager getECLiveChatRoomManager() {
        if (!isInitialized()) {
            return null;
        }
        if (sLiveChatRoomManager == null) {
            try {
                // If the binder call throws, the field stays null and null is returned; the next
                // call tries again.
                sLiveChatRoomManager = new LiveChatRoomManagerImpl(sController.getDispatcher().getLiveChatRoom());
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "getECLiveChatRoomManager");
            }
        }
        return sLiveChatRoomManager;
    }

    public static synchronized ECVoIPSetupManager getECVoIPSetupManager() {
        if (!isInitialized()) {
            return null;
        }
        if (sVoIPSetupManager == null) {
            // Built from the stored context rather than a binder service, so only the initialized
            // check makes this getter return null.
            sVoIPSetupManager = new VoIPSetupManagerImpl(sContext);
        }
        return sVoIPSetupManager;
    }
}
