package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 客服服务
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface ICustomerService extends IInterface {

    abstract class Stub extends Binder implements ICustomerService {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICustomerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICustomerService) {
                return (ICustomerService) iin;
            }
            return null;
        }
    }
}
