package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 群组服务
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface IGroupService extends IInterface {

    abstract class Stub extends Binder implements IGroupService {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IGroupService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGroupService) {
                return (IGroupService) iin;
            }
            return null;
        }
    }
}
