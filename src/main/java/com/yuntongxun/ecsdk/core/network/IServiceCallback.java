/*
 * Callback surface the core uses to report connection, logout, incoming messages, offline-message
 * batches and notices back to the client. Stub ties an implementation to its Binder under a fixed
 * descriptor, so asInterface can find it again through queryLocalInterface.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * 核心服务向客户端回调连接状态与收到的消息。Binder interface in the style of IDispatcher; the SDK
 * core runs in the application's process, so asInterface hands out the local Stub.
 */
public interface IServiceCallback extends IInterface {

    void onConnect() throws RemoteException;

    void onDisconnect(int error, String reason) throws RemoteException;

    void onLogout() throws RemoteException;

    void onLogoutResult(int operation, int error, String result) throws RemoteException;

    boolean OnReceivedMessage(ECMessage message) throws RemoteException;

    boolean onReceiveDeskMessage(ECMessage message) throws RemoteException;

    boolean onReceiveOfflineMessage(List<ECMessage> messages) throws RemoteException;

    void onReceiveOfflineMessageCompletion() throws RemoteException;

    int onGetOfflineMessage() throws RemoteException;

    void onOfflineMessageCount(int count) throws RemoteException;

    void onSoftVersion(String version) throws RemoteException;

    void onServicePersonVersion(int version) throws RemoteException;

    void OnReceiveGroupNoticeMessage(NoticeEntry<ECGroupNoticeMessage> notice) throws RemoteException;

    void onReceiveMessageNotify(NoticeEntry<ECMessageNotify> notify) throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallback {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.network.IServiceCallback";

        public Stub() {
            // Registers this object locally. Without this, queryLocalInterface finds nothing and
            // asInterface returns null.
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields null for a binder from another process, so only
            // in-process callbacks come back; no proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IServiceCallback) {
                return (IServiceCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder.
            return this;
        }
    }
}
