/*
 * Callback contract for the video capture service. It carries recording status, statistics,
 * screenshot status, and start/stop requests and responses for custom screen sharing. Its Stub
 * attaches a descriptor and returns itself as the binder, but it offers no asInterface for turning
 * a binder back into this type.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * 视频采集服务的回调（自定义屏幕共享的开始/停止请求等）
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process.
 */
public interface ICallServiceCallback extends IInterface {

    void onRecordStatus(int state, String file, int duration) throws RemoteException;

    void onStatisticsReport(String reportItems) throws RemoteException;

    void onVideoScreeShotStatus(int state, String path) throws RemoteException;

    void onStartRequest() throws RemoteException;

    /**
     * An overload of onStartRequest that also passes a Bitmap and an orientation value.
     */
    void onStartRequest(Bitmap bmp, int orientation) throws RemoteException;

    void onStopRequest() throws RemoteException;

    void onStartResponse(boolean result) throws RemoteException;

    void onStopResponse(boolean result) throws RemoteException;

    void UpdateWatSocketResponse(boolean result) throws RemoteException;

    abstract class Stub extends Binder implements ICallServiceCallback {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICallServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself, so callers in the same process get the local object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
