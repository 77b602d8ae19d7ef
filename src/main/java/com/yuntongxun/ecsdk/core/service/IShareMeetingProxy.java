package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 会议推送事件代理：IM 推送中的会议事件交给会议回调处理
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface IShareMeetingProxy extends IInterface {

    /** 会议通知（推送类型 50） */
    void callBack(String msgContent, long dateCreated) throws RemoteException;

    /** 会议域推送事件 */
    void pushConfEvent(String event) throws RemoteException;

    abstract class Stub extends Binder implements IShareMeetingProxy {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IShareMeetingProxy";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareMeetingProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IShareMeetingProxy) {
                return (IShareMeetingProxy) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
