/*
 * Bridges the core service and the application. It holds the IDispatcher used for outgoing
 * requests, and as the IServiceCallback stub it receives connection, logout and message callbacks
 * and forwards them to the listeners the app registered. Listeners live in volatile fields. Each
 * callback copies the current listener into a local, so the posted Runnable uses the listener that
 * was set when the event arrived even if the app replaces it before the Runnable runs. Connection,
 * logout and request-failure results are posted to the UI thread through ECHandlerHelper, while
 * message callbacks follow the mMessageRunOnUI switch.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.network.IDispatcher;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * 客户端调度：持有核心服务的 IDispatcher，把核心回调（连接状态、登出、消息）转给应用设置的监听
 */
public class DispatchController extends IServiceCallback.Stub {

    private static final String TAG = ECLogger.getLogger(DispatchController.class);

    private final IDispatcher mDispatcher;
    /**
     * Kept from the last connect call so it can be read back through getAuthParameters.
     */
    private YuntxAuthParameters mAuthParameters;
    private volatile ECDevice.OnECDeviceConnectListener mConnectListener;
    private volatile OnChatReceiveListener mChatReceiveListener;
    private volatile ECDevice.OnLogoutListener mLogoutListener;
    private volatile ECDevice.OnLogoutResultListener mLogoutResultListener;
    /**
     * True by default, so message callbacks are posted to the UI thread; false runs them directly
     * on the thread that delivered the callback.
     */
    private volatile boolean mMessageRunOnUI = true;

    public DispatchController(IDispatcher dispatcher) {
        this.mDispatcher = dispatcher;
    }

    public IDispatcher getDispatcher() {
        return mDispatcher;
    }

    public YuntxAuthParameters getAuthParameters() {
        return mAuthParameters;
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener l) {
        mConnectListener = l;
    }

    public void setOnChatReceiveListener(OnChatReceiveListener l) {
        mChatReceiveListener = l;
    }

    public void setMessageRunOnUI(boolean runOnUI) {
        mMessageRunOnUI = runOnUI;
    }

    /**
     * 登录：登记回调后交给核心服务；本地参数错误时直接回调连接失败
     */
    public void connect(YuntxAuthParameters params) {
        mAuthParameters = params;
        boolean ret = false;
        try {
            // The callback is registered before connect so that state changes the service reports
            // during or right after connect reach this object.
            mDispatcher.setServiceCallback(this);
            ret = mDispatcher.connect(params);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "connect");
        }
        // A local CONNECT_FAILED with code 171000 is raised only when the service did not accept
        // the call and UserAgent is not ready. A false result while UserAgent is ready produces no
        // local notification. A RemoteException leaves ret false and follows the same rule.
        if (!ret && !com.yuntongxun.ecsdk.core.setup.UserAgent.isReady()) {
            notifyConnectState(ECDevice.ECConnectState.CONNECT_FAILED, ECSDKUtils.buildError(171000, "login params error"));
        }
    }

    public void logout(ECDevice.NotifyMode mode, ECDevice.OnLogoutListener l, ECDevice.OnLogoutResultListener r) {
        // The stored listeners are one-shot: onLogout and onLogoutResult clear them when they
        // fire.
        mLogoutListener = l;
        mLogoutResultListener = r;
        try {
            // The mode is sent to the service by its enum constant name.
            mDispatcher.disConnect(mode.name());
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "logout");
        }
    }

    public void setPersonInfo(PersonInfo info, final IListener listener) {
        // 170000 is the code reported when the remote call throws; otherwise the code comes from
        // the service's return value.
        int reason = 170000;
        try {
            RetValueSerialNumber sn = RetValueSerialNumber.from(mDispatcher.setPersonInfo(info));
            // On acceptance the listener is parked in CallBackMgr under the returned serial number
            // and answered later; only a rejection or a RemoteException is answered here.
            if (sn.isRetTrue()) {
                CallBackMgr.putServiceCallback(sn, new CallBackMgr.ServiceCallbackEntry(info, listener));
                return;
            }
            reason = sn.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "setPersonInfo");
        }
        final ECError error = ECSDKUtils.buildError(reason);
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                // The failure reaches only an OnSetPersonInfoListener, with 0 as the second
                // argument; other IListener types and null receive nothing.
                if (listener instanceof ECChatManager.OnSetPersonInfoListener) {
                    ((ECChatManager.OnSetPersonInfoListener) listener).onSetPersonInfoComplete(error, 0);
                }
            }
        });
    }

    public void getPersonInfo(String userId, final ECChatManager.OnGetPersonInfoListener listener) {
        int reason = 170000;
        try {
            RetValueSerialNumber sn = RetValueSerialNumber.from(mDispatcher.getPersonInfo(userId));
            if (sn.isRetTrue()) {
                CallBackMgr.putServiceCallback(sn, new CallBackMgr.ServiceCallbackEntry(userId, listener));
                return;
            }
            reason = sn.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "getPersonInfo");
        }
        // Same flow as setPersonInfo; a rejected request reports the error with a null person
        // info.
        if (listener != null) {
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPersonInfoComplete(error, null);
                }
            });
        }
    }

    private void notifyConnectState(final ECDevice.ECConnectState state, final ECError error) {
        // Snapshot of the listener. With none set, the state is logged and dropped, not queued for
        // a later listener.
        final ECDevice.OnECDeviceConnectListener l = mConnectListener;
        if (l == null) {
            ECLogger.e(TAG, "connect state %s dropped , listener null", state);
            return;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                l.onConnectState(state, error);
            }
        });
    }

    private void runMessage(Runnable r) {
        // The flag is read as each message arrives, so changing it affects only later deliveries.
        if (mMessageRunOnUI) {
            ECHandlerHelper.postRunnOnUI(r);
        } else {
            r.run();
        }
    }

    // ---- IServiceCallback ----

    @Override
    public void onConnect() {
        // Success is reported with an error object built from code 200.
        notifyConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS, ECSDKUtils.buildError(200));
    }

    @Override
    public void onDisconnect(int error, String reason) {
        // 100：正在注册
        ECDevice.ECConnectState state = error == 100 ? ECDevice.ECConnectState.CONNECTING
                : ECDevice.ECConnectState.CONNECT_FAILED;
        // The service's code and reason go unchanged into the ECError, so the listener sees the
        // original code for both CONNECTING and CONNECT_FAILED.
        notifyConnectState(state, ECSDKUtils.buildError(error, reason));
    }

    @Override
    public void onLogout() {
        final ECDevice.OnLogoutListener l = mLogoutListener;
        final ECDevice.OnLogoutResultListener r = mLogoutResultListener;
        // Both listeners are cleared before posting. A later onLogoutResult then finds none and
        // returns, so each listener fires at most once per logout call.
        mLogoutListener = null;
        mLogoutResultListener = null;
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onLogout();
                }
                if (r != null) {
                    // A plain logout is reported to the result listener as success, with code 200
                    // and an empty result string.
                    r.onLogoutResult(ECSDKUtils.buildError(200), "");
                }
            }
        });
    }

    @Override
    public void onLogoutResult(int operation, final int error, final String result) {
        final ECDevice.OnLogoutResultListener r = mLogoutResultListener;
        // Cleared at once so that duplicate results are ignored.
        mLogoutResultListener = null;
        if (r == null) {
            return;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                r.onLogoutResult(ECSDKUtils.buildError(error), result);
            }
        });
    }

    @Override
    public boolean OnReceivedMessage(final ECMessage message) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l == null) {
            // The return value tells the service whether a listener took the message; true is
            // returned once delivery is scheduled, before the listener has run.
            return false;
        }
        runMessage(new Runnable() {
            @Override
            public void run() {
                l.OnReceivedMessage(message);
            }
        });
        return true;
    }

    @Override
    public boolean onReceiveDeskMessage(final ECMessage message) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l == null) {
            return false;
        }
        runMessage(new Runnable() {
            @Override
            public void run() {
                l.onReceiveDeskMessage(message);
            }
        });
        return true;
    }

    @Override
    public boolean onReceiveOfflineMessage(final List<ECMessage> messages) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l == null) {
            return false;
        }
        runMessage(new Runnable() {
            @Override
            public void run() {
                l.onReceiveOfflineMessage(messages);
            }
        });
        return true;
    }

    @Override
    public void onReceiveOfflineMessageCompletion() {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    l.onReceiveOfflineMessageCompletion();
                }
            });
        }
    }

    @Override
    public int onGetOfflineMessage() {
        // Called directly rather than through runMessage because the service needs the listener's
        // returned count; returns 0 when no listener is set.
        OnChatReceiveListener l = mChatReceiveListener;
        return l == null ? 0 : l.onGetOfflineMessage();
    }

    @Override
    public void onOfflineMessageCount(final int count) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    l.onOfflineMessageCount(count);
                }
            });
        }
    }

    @Override
    public void onSoftVersion(final String version) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    // The listener's second argument is always 0 here.
                    l.onSoftVersion(version, 0);
                }
            });
        }
    }

    @Override
    public void onServicePersonVersion(final int version) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    l.onServicePersonVersion(version);
                }
            });
        }
    }

    @Override
    public void OnReceiveGroupNoticeMessage(final NoticeEntry<ECGroupNoticeMessage> notice) {
        final OnChatReceiveListener l = mChatReceiveListener;
        // A null notice entry is skipped; only its notice payload reaches the listener.
        if (l != null && notice != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    l.OnReceiveGroupNoticeMessage(notice.notice);
                }
            });
        }
    }

    @Override
    public void onReceiveMessageNotify(final NoticeEntry<ECMessageNotify> notify) {
        final OnChatReceiveListener l = mChatReceiveListener;
        if (l != null && notify != null) {
            runMessage(new Runnable() {
                @Override
                public void run() {
                    l.onReceiveMessageNotify(notify.notice);
                }
            });
        }
    }
}
