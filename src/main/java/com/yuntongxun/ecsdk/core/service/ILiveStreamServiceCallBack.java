package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 直播推拉流服务的回调
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface ILiveStreamServiceCallBack extends IInterface {

    void onLiveStreamNetworkStatus(long liveId, int state) throws RemoteException;

    abstract class Stub extends Binder implements ILiveStreamServiceCallBack {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveStreamServiceCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILiveStreamServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILiveStreamServiceCallBack) {
                return (ILiveStreamServiceCallBack) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
