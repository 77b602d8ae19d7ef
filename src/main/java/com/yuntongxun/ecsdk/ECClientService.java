/*
 * Exposes the running instance through a static field that onCreate sets and onDestroy clears, so
 * getCoreService returns null whenever no instance is alive. YuntxPushCore is created first in
 * onCreate, and the other methods then reach its dispatcher. Binding hands out the dispatcher's
 * binder.
 */
package com.yuntongxun.ecsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxAutoAuth;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.setup.UserAgent;

/**
 * SDK 核心服务：保持进程常驻；进程被系统重建后用保存的账号自动重新登录
 */
public class ECClientService extends Service {

    private static final String TAG = ECLogger.getLogger(ECClientService.class);
    private static ECClientService sCoreService;

    public static ECClientService getCoreService() {
        return sCoreService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the push core starts, so code running during creation can already reach the
        // service.
        sCoreService = this;
        YuntxPushCore.create(this);
        if (!UserAgent.isReady()) {
            ECLogger.d(TAG, "service created without account , try auto login");
            YuntxPushCore.getDispatcher().autoAuth();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after killing it, which runs
        // onCreate and its auto-login branch again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        YuntxAutoAuth dispatcher = YuntxPushCore.getDispatcher();
        // With no dispatcher yet, null is returned and the binding client gets no binder.
        return dispatcher == null ? null : dispatcher.asBinder();
    }

    /** 网络恢复后重新登录（重登超时之后） */
    public void notifyConnectChanged() {
        YuntxAutoAuth dispatcher = YuntxPushCore.getDispatcher();
        // Nothing is done while already online, so repeated network changes do not start extra
        // logins.
        if (dispatcher != null && !YuntxPushCore.isOnline()) {
            dispatcher.autoAuth();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so getCoreService stops handing out a destroyed service.
        sCoreService = null;
        super.onDestroy();
    }
}
