/*
 * Defines the callbacks a chat service sends back to its client across a Binder boundary, in the
 * usual interface, Stub and Proxy shape. A sender holding a remote binder goes through Proxy.
 * Proxy writes the interface token and each argument into a Parcel and fires a one-way transaction
 * with a fixed code. In the receiving process, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching abstract method on its own subclass.
 * asInterface picks the local object when caller and Stub share a process, and a Proxy otherwise;
 * for each code, the order of writes in Proxy must mirror the order of reads in onTransact.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteException;

/**
 * Extending IInterface lets every implementation hand back its binder through asBinder, so callers
 * hold this one type whether the object is a local Stub or a Proxy.
 */
public interface IChatServiceCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.yuntongxun.ecsdk.core.service.IChatServiceCallback {
        /**
         * Acts as the token each Proxy writes first, as the key for queryLocalInterface, and as
         * the answer to INTERFACE_TRANSACTION; both processes must use the same string or
         * enforceInterface rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IChatServiceCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the binder lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.yuntongxun.ecsdk.core.service.IChatServiceCallback interface,
         * generating a proxy if needed.
         */
        public static com.yuntongxun.ecsdk.core.service.IChatServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the Stub constructor when the
            // binder is in this process; calls then go straight to it with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.yuntongxun.ecsdk.core.service.IChatServiceCallback))) {
                return ((com.yuntongxun.ecsdk.core.service.IChatServiceCallback) iin);
            }
            // No local object was found, so each call is marshalled into a transaction on the
            // given binder.
            return new com.yuntongxun.ecsdk.core.service.IChatServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own binder, so handing it to another process hands over this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; this is the only case that writes into
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSendMessageComplete: {
                    // enforceInterface throws SecurityException when the token at the head of data
                    // is not DESCRIPTOR, so a parcel from a mismatched interface never reaches the
                    // method.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // the order Proxy wrote them: two ints, then msgId, then reserveMsgId.
                    this.onSendMessageComplete(data.readInt(), data.readInt(), data.readString(), data.readString());
                    return true;
                }
                case TRANSACTION_onDownloadMessageComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadMessageComplete(data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onDeleteMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeleteMessage(data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_notifyByteProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyByteProgress(data.readInt(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_notifyFileSyncResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success;
                    // taskId and the flag are read into locals first, which pins down that they
                    // precede the remaining two ints and two strings.
                    int taskId = data.readInt();
                    // The flag travels as an int, and any nonzero value reads as true. For
                    // example, 1 from Proxy becomes true and 0 becomes false.
                    success = (0 != data.readInt());
                    this.notifyFileSyncResult(taskId, success, data.readInt(), data.readInt(), data.readString(), data.readString());
                    return true;
                }
                case TRANSACTION_onRecordingTimeOut: {
                    data.enforceInterface(DESCRIPTOR);
                    // readLong must pair with writeLong on the sending side; a width mismatch
                    // would shift every later read in the parcel.
                    this.onRecordingTimeOut(data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onRecordingAmplitude: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as a double to pair with writeDouble in Proxy.onRecordingAmplitude.
                    this.onRecordingAmplitude(data.readInt(), data.readDouble());
                    return true;
                }
                case TRANSACTION_onRecordingComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordingComplete(data.readInt());
                    return true;
                }
                case TRANSACTION_onChangeVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onChangeVoice(data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onSetContactResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSetContactResult(data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onGetContactResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onGetContactResult(data.readInt(), data.readInt(), data.readString());
                    return true;
                }
                case TRANSACTION_onQueryMessageReceipt: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onQueryMessageReceipt(data.readInt(), data.readInt(), data.readString());
                    return true;
                }
                case TRANSACTION_onGetRedPacketToken: {

                    data.enforceInterface(DESCRIPTOR);
                    this.onGetRedPacketToken(data.readInt(), data.readString());
                    return true;
                }
                case TRANSACTION_onPushDisplayDetailResult: {

                    data.enforceInterface(DESCRIPTOR);
                    this.onPushDisplayDetailResult(data.readInt(), data.readInt());
                    return true;
                }
            }
            // Any other code goes to Binder's default handling, which decides what is returned.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, 0 through 13. Both
         * processes must agree on each number, so inserting a method mid-list would renumber the
         * ones after it for one side only.
         */
        static final int TRANSACTION_onSendMessageComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDownloadMessageComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDeleteMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_notifyByteProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notifyFileSyncResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onRecordingTimeOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onRecordingAmplitude = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onRecordingComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onChangeVoice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onSetContactResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onGetContactResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onQueryMessageReceipt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onGetRedPacketToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onPushDisplayDetailResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);

        /**
         * Stands in for a Stub living in another process: each method marshals its arguments into
         * a Parcel and sends them through mRemote.
         */
        private static class Proxy implements com.yuntongxun.ecsdk.core.service.IChatServiceCallback {
            /**
             * The binder handed to asInterface; all transactions from this Proxy go through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this, so passing the Proxy onward passes
                // the underlying remote object.
                return mRemote;
            }

            /**
             * Not part of the interface; it only reports the token this Proxy writes at the head
             * of each parcel.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onSendMessageComplete(int state, int msgType, java.lang.String msgId, java.lang.String reserveMsgId) throws android.os.RemoteException {
                // Parcels come from a pool, and the finally block returns this one even when
                // transact throws RemoteException, for example DeadObjectException once the remote
                // process is gone.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(msgType);
                    // writeString accepts null and readString on the other side returns null, so
                    // an absent id arrives as null rather than an empty string.
                    _data.writeString(msgId);
                    _data.writeString(reserveMsgId);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // Stub's method, so nothing comes back and an exception inside that method
                    // does not reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onSendMessageComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadMessageComplete(int state, int msgType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(msgType);
                    mRemote.transact(Stub.TRANSACTION_onDownloadMessageComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onDeleteMessage(int taskId, int count) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskId);
                    _data.writeInt(count);
                    // Same pattern as every method here: token first, then arguments in the exact
                    // order the matching case in onTransact reads them.
                    mRemote.transact(Stub.TRANSACTION_onDeleteMessage, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyByteProgress(int userData, int count, int completed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three ints in this order; the receiver sees them positionally as userData,
                    // then the next two ints.
                    _data.writeInt(userData);
                    _data.writeInt(count);
                    _data.writeInt(completed);
                    mRemote.transact(Stub.TRANSACTION_notifyByteProgress, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void notifyFileSyncResult(int taskId, boolean isSyncUp, int state, int toId,
                                             String sessionId, String msgId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskId);
                    // The boolean goes out as 1 or 0, which the 0 != readInt test in onTransact
                    // turns back into true or false.
                    _data.writeInt(isSyncUp ? 1 : 0);
                    _data.writeInt(state);
                    _data.writeInt(toId);
                    _data.writeString(sessionId);
                    _data.writeString(msgId);
                    mRemote.transact(Stub.TRANSACTION_notifyFileSyncResult, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordingTimeOut(int taskId, long recordTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskId);
                    // Written as a long to pair with readLong in onTransact; the record time keeps
                    // its full 64 bits.
                    _data.writeLong(recordTime);
                    mRemote.transact(Stub.TRANSACTION_onRecordingTimeOut, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordingAmplitude(int taskId, double db) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskId);
                    // The amplitude goes out as a double and arrives unchanged through readDouble.
                    _data.writeDouble(db);
                    mRemote.transact(Stub.TRANSACTION_onRecordingAmplitude, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            @Override
            public void onRecordingComplete(int state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single int follows the token, so this is the shortest parcel of the set.
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onRecordingComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChangeVoice(int state, int changeVoice) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(changeVoice);
                    mRemote.transact(Stub.TRANSACTION_onChangeVoice, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSetContactResult(int state, int accountType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(accountType);
                    mRemote.transact(Stub.TRANSACTION_onSetContactResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetContactResult(int state, int accountType, String account) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(accountType);
                    // The account string comes after both ints, matching the order of the reads in
                    // onTransact.
                    _data.writeString(account);
                    mRemote.transact(Stub.TRANSACTION_onGetContactResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onQueryMessageReceipt(int state, int accountType, String msgSign) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(accountType);
                    _data.writeString(msgSign);
                    mRemote.transact(Stub.TRANSACTION_onQueryMessageReceipt, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRedPacketToken(int errCode, String redPacketToken) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(redPacketToken);
                    // A null token passes through writeString and arrives as null.
                    mRemote.transact(Stub.TRANSACTION_onGetRedPacketToken, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPushDisplayDetailResult(int errCode, int status) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeInt(status);
                    // The last code, FIRST_CALL_TRANSACTION + 13; a new callback would take the
                    // next number.
                    mRemote.transact(Stub.TRANSACTION_onPushDisplayDetailResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

    }

    /**
     * Receives the result of a send in the order Proxy writes it: state, msgType, msgId,
     * reserveMsgId.
     */
    void onSendMessageComplete(int state, int msgType, java.lang.String msgId, java.lang.String reserveMsgId)
            throws android.os.RemoteException;

    /**
     * Two ints, state then msgType, delivered through TRANSACTION_onDownloadMessageComplete.
     */
    void onDownloadMessageComplete(int state, int msgType) throws android.os.RemoteException;

    /** A file message's upload finished: it completes the send with the stored file's url. */
    default void onUploadMessageComplete(int serialNumber, int offset, int status, String url, String routeUrl)
            throws android.os.RemoteException {
        // This method has no transaction code of its own; it is routed through
        // onSendMessageComplete with serialNumber in the state slot and status in the msgType
        // slot, and offset is not passed on. For example, onUploadMessageComplete(7, 1024, 0, u,
        // r) becomes onSendMessageComplete(7, 0, u, r), and on a Proxy it travels as code
        // FIRST_CALL_TRANSACTION + 0.
        onSendMessageComplete(serialNumber, status, url, routeUrl);
    }

    /**
     * Delivered as two ints, taskId then count.
     */
    void onDeleteMessage(int taskId, int count) throws android.os.RemoteException;

    /**
     * Only argument position crosses the process boundary, so the second and third ints land here
     * as progress and count whatever names the sender used.
     */
    void notifyByteProgress(int userData, int progress, int count) throws android.os.RemoteException;

    /**
     * Arguments bind by position: the first int the sender passes arrives as state here, and the
     * boolean always sits second.
     */
    void notifyFileSyncResult(int state, boolean isSyncUp, int toId, int msgType, String sessionId, String msgId)
            throws android.os.RemoteException;

    /**
     * The long travels intact through writeLong and readLong.
     */
    void onRecordingTimeOut(int state, long recordTime) throws android.os.RemoteException;

    /**
     * The amplitude reaches the receiver as the double the sender wrote.
     */
    void onRecordingAmplitude(int state, double db) throws android.os.RemoteException;

    /**
     * Receives the single int written by Proxy.onRecordingComplete.
     */
    void onRecordingComplete(int state) throws android.os.RemoteException;

    void onChangeVoice(int state, int changeVoice) throws android.os.RemoteException;

    void onSetContactResult(int state, int accountType) throws android.os.RemoteException;

    /**
     * The account string may be null when the sender passed null.
     */
    void onGetContactResult(int state, int accountType, String account) throws android.os.RemoteException;

    void onQueryMessageReceipt(int state, int accountType, String msgSign) throws android.os.RemoteException;

    /**
     * The token string may arrive as null when the sender passed null.
     */
    void onGetRedPacketToken(int errCode, String redPacketToken) throws android.os.RemoteException;
    /**
     * Two ints, errCode then status, carried by the final transaction code.
     */
    void onPushDisplayDetailResult(int errCode, int status) throws android.os.RemoteException;
}
