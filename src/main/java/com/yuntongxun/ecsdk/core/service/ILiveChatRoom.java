/*
 * Binder contract for live chat room actions: join, exit, send messages, forbid members and kick
 * members. Each action returns a String result. Later results and pushed messages reach the
 * receiver set through setCallback. asInterface hands back only a local implementation found by
 * the descriptor; any other binder gives null.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.LiveChatRoomCallBack;

/**
 * 直播聊天室服务
 * Binder interface in the style of IDispatcher; the SDK core runs in the application's process, so
 * asInterface hands out the local Stub (null for a binder from another process).
 */
public interface ILiveChatRoom extends IInterface {

    /** 结果与通知的接收方 */
    void setCallback(LiveChatRoomCallBack callback) throws RemoteException;

    /**
     * Each request returns the String produced by the native layer. The asynchronous outcome
     * arrives later through the registered LiveChatRoomCallBack.
     */
    String joinLiveChatRoom(String roomId, String nickName, String infoExt, boolean notify) throws RemoteException;

    String exitLiveChatRoom(String roomId, boolean notify) throws RemoteException;

    String sendLiveChatRoomMessage(String roomId, String msgJson) throws RemoteException;

    String forbidLiveChatRoomMember(String roomId, String member, int duration, int state) throws RemoteException;

    String kickLiveChatRoomMember(String roomId, String member, int duration) throws RemoteException;

    abstract class Stub extends Binder implements ILiveChatRoom {
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveChatRoom";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILiveChatRoom asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // No remote proxy is built, so a binder without a local ILiveChatRoom gives null.
            if (iin instanceof ILiveChatRoom) {
                return (ILiveChatRoom) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
