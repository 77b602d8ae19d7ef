package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 直播推拉流服务
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface ILiveStreamService extends IInterface {

    abstract class Stub extends Binder implements ILiveStreamService {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveStreamService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILiveStreamService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILiveStreamService) {
                return (ILiveStreamService) iin;
            }
            return null;
        }
    }
}
