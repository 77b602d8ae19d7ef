/*
 * Lets subclasses broadcast a change string to registered observers. Each observer is stored in
 * the shared CCPStorageEvent together with the Looper it registered with. doNotify first passes
 * the event string to that helper and then calls its doNotify. The processEvent override turns
 * each delivery into an onNotifyChange call on one observer.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.os.Looper;

/**
 * 存储基类：数据变化时通知已注册的观察者
 */
public abstract class CCPStorage {

    private final CCPStorageEvent<IOnStorageChange, String> mStorageEvent = new CCPStorageEvent<IOnStorageChange, String>() {
        @Override
        protected void processEvent(IOnStorageChange observer, String event) {
            observer.onNotifyChange(event);
        }
    };

    public void registerContentObserver(IOnStorageChange observer, Looper looper) {
        mStorageEvent.add(observer, looper);
    }

    public void unRegisterContentObserver(IOnStorageChange observer) {
        mStorageEvent.remove(observer);
    }

    protected void doNotify(String event) {
        mStorageEvent.event(event);
        mStorageEvent.doNotify();
    }

    public interface IOnStorageChange {
        void onNotifyChange(String event);
    }
}
