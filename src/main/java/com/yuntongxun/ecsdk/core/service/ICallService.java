package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 视频采集服务
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface ICallService extends IInterface {

    void setCallback(ICallServiceCallback callback) throws RemoteException;

    /** 自定义采集的一帧视频数据 */
    void transfData(byte[] data, int width, int height, int format) throws RemoteException;

    abstract class Stub extends Binder implements ICallService {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICallService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallService) {
                return (ICallService) iin;
            }
            return null;
        }
    }
}
