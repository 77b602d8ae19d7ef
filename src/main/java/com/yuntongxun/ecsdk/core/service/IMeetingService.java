package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 会议请求服务：请求以 REST 路径与 JSON 交给 native，结果经 IUICallBack 按流水号返回
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface IMeetingService extends IInterface {

    /** @return 返回值与流水号（RetValueSerialNumber 字符串形式） */
    String conferenceRequest(String path, String body) throws RemoteException;

    String conferenceCommonByPath(String path, String body) throws RemoteException;

    /** 请求（request 为 true）或停止请求成员视频 */
    int requestMemberVideo(String conferenceId, String account, int sourceType, boolean request) throws RemoteException;

    abstract class Stub extends Binder implements IMeetingService {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMeetingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMeetingService) {
                return (IMeetingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
