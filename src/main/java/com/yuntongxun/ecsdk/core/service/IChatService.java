/*
 * Carries calls to a chat service across process boundaries using Android Binder transactions.
 * Stub is the receiving side: a Binder whose onTransact reads a transaction code and Parcel
 * arguments, calls the abstract method a subclass implements, and writes the reply. Proxy is the
 * sending side: it wraps a remote IBinder, writes arguments in a fixed order, blocks on transact
 * and reads back the result. asInterface chooses between the local Stub object and a new Proxy.
 * Both sides share the descriptor string and the transaction codes, and each Proxy method's write
 * order must match the read order of its onTransact case.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;

/**
 * Every method may throw RemoteException because the implementation can live in another process,
 * where each call becomes one Binder transaction.
 */
public interface IChatService extends IInterface {

    /**
     * Subclass this and implement the interface methods to serve calls; the same object then
     * answers both in-process callers directly and remote callers through onTransact.
     */
    public static abstract class Stub extends Binder implements IChatService {
        /**
         * Written at the start of every request and checked by enforceInterface on receipt, so
         * both ends must use the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IChatService";
        /**
         * Transaction codes link each Proxy method to its onTransact case; every value from 1 to
         * 18 is used once, and both sides must agree, since a mismatched peer would run a
         * different method or fall through to super.onTransact.
         */
        static final int TRANSACTION_cancelSendMessage = 16;
        static final int TRANSACTION_changeVoice = 9;
        static final int TRANSACTION_delMessage = 2;
        static final int TRANSACTION_downloadMediaMessage = 8;
        static final int TRANSACTION_getContactisTops = 15;
        static final int TRANSACTION_getRedpacketToken = 17;
        static final int TRANSACTION_isRecording = 5;
        static final int TRANSACTION_operateMessage = 3;
        static final int TRANSACTION_queryMessageReadStatus = 12;
        static final int TRANSACTION_readedMessage = 13;
        static final int TRANSACTION_reportDeviceInfo = 4;
        static final int TRANSACTION_sendMessage = 1;
        static final int TRANSACTION_setCallback = 10;
        static final int TRANSACTION_setContactToTop = 14;
        static final int TRANSACTION_setPushDisplayDetail = 18;
        static final int TRANSACTION_startVoiceRecording = 6;
        static final int TRANSACTION_stopVoiceRecording = 7;
        static final int TRANSACTION_unregisterCallback = 11;

        /**
         * Client-side implementation used when the binder belongs to another process; its only
         * state is the remote binder, so a new instance per asInterface call costs little.
         */
        private static class Proxy implements IChatService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Pattern shared by every Proxy method: take request and reply Parcels from the pool,
             * write the token and then the arguments, call transact with flags 0 so the call waits
             * for the reply, read the result, and recycle both Parcels in finally even when
             * transact or readException throws.
             */
            public void cancelSendMessage(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_cancelSendMessage, data, reply, 0);
                    // The server writes the exception header before any result, so readException
                    // must run first; it rethrows a recorded remote exception here instead of
                    // letting a result read misparse it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String changeVoice(Parameters parameters) throws RemoteException {
                String readString;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    // A nullable parcelable travels behind a presence marker: 1 followed by the
                    // object's fields, or a lone 0 for null; the changeVoice case in onTransact
                    // reads the marker to decide whether to call Parameters.CREATOR.
                    if (parameters != null) {
                        data.writeInt(1);
                        parameters.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_changeVoice, data, reply, 0);
                    reply.readException();
                    readString = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return readString;
            }

            /**
             * The parameter is reused to hold the reply string; the caller's argument is
             * unaffected because Java passes references by value.
             */
            public String delMessage(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    this.mRemote.transact(TRANSACTION_delMessage, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The message is an in-out argument: it is sent behind a presence marker, and after
             * the call the server's copy is read back into the same caller object, so fields
             * changed remotely become visible to the caller.
             */
            public String downloadMediaMessage(boolean flag, ECMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String readString;
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    // Booleans travel as ints, 1 for true and 0 for false; the stub treats any
                    // nonzero value as true.
                    data.writeInt(flag ? 1 : 0);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_downloadMediaMessage, data, reply, 0);
                    reply.readException();
                    // Reply layout is the string result, then a presence int, then the message
                    // fields; the reads must follow that order exactly.
                    readString = reply.readString();
                    // The stub writes 1 here only when it decoded a non-null message from the
                    // request, which happens only when this proxy sent one, so readFromParcel
                    // lands on the caller's object.
                    if (reply.readInt() != 0) {
                        message.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return readString;
            }

            public String getContactisTops() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getContactisTops, data, reply, 0);
                    reply.readException();
                    String readString = reply.readString();
                    return readString;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Answers locally with the same descriptor the stub registers, without a round trip.
             */
            public String getInterfaceDescriptor() {
                return IChatService.Stub.DESCRIPTOR;
            }

            public String getRedpacketToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getRedpacketToken, data, reply, 0);
                    reply.readException();
                    String readString = reply.readString();
                    return readString;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The reply int maps 0 to false and any other value to true, matching the stub's 1/0
             * encoding.
             */
            public boolean isRecording() throws RemoteException {
                boolean recording = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isRecording, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        recording = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return recording;
            }

            /**
             * Sends the string before the int; onTransact reads them in that order as the two
             * method arguments.
             */
            public String operateMessage(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_operateMessage, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings written in parameter order; swapping them here without changing
             * onTransact would pass each value in the other's place.
             */
            public String queryMessageReadStatus(String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    this.mRemote.transact(TRANSACTION_queryMessageReadStatus, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String readedMessage(String str, String str2, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_readedMessage, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Six strings and then two ints, in parameter order; the stub reads them by position
             * only, so reordering here without updating onTransact would silently swap values.
             */
            public void reportDeviceInfo(String str, String str2, String str3, String str4, String str5, String str6, int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeString(str5);
                    data.writeString(str6);
                    data.writeInt(i);
                    data.writeInt(i2);
                    this.mRemote.transact(TRANSACTION_reportDeviceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same in-out handling as downloadMediaMessage: the reply holds the string result,
             * then a presence int, then the server's copy of the message, which is loaded back
             * into the caller's object.
             */
            public String sendMessage(ECMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String readString;
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    readString = reply.readString();
                    if (reply.readInt() != 0) {
                        message.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return readString;
            }

            public void setCallback(IChatServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    // Sends the callback's binder rather than the object itself, and a null
                    // callback as a null binder; a local callback Stub lets the server call back
                    // into this process.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_setCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The flag follows the string as a 1/0 int; the stub reads the string into a local
             * before the flag, keeping the same order.
             */
            public String setContactToTop(String str, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_setContactToTop, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The int is the only argument; the reply carries the exception header and one string.
             */
            public String setPushDisplayDetail(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_setPushDisplayDetail, data, reply, 0);
                    reply.readException();
                    String readString = reply.readString();
                    return readString;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The reply string overwrites the parameter before being returned.
             */
            public String startVoiceRecording(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    this.mRemote.transact(TRANSACTION_startVoiceRecording, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments and no result: the reply carries only the exception header, so failure
             * shows up only as a thrown exception.
             */
            public void stopVoiceRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stopVoiceRecording, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes the callback exactly as setCallback does, passing the binder of the same
             * callback object that was registered.
             */
            public void unregisterCallback(IChatServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IChatService.Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it for same-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a local object registered under
         * DESCRIPTOR that implements IChatService, it is returned as is, so calls are plain Java
         * calls with no Parcel copying; otherwise a new Proxy wraps it and every call becomes a
         * transaction.
         */
        public static IChatService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IChatService)) ? new Proxy(iBinder) : (IChatService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatch is split in two: the outer switch handles codes 7, 16, 17, 18 and the interface
         * query, every other code goes to the inner switch, and codes neither knows go to Binder's
         * default handling. Returning true tells Binder the code was handled; each case checks the
         * token, reads arguments in the Proxy's write order, calls the implementation, then writes
         * the no-exception header before any result.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean flag;
            switch (i) {
                case TRANSACTION_stopVoiceRecording /*7*/:
                    // enforceInterface throws SecurityException when the leading token differs
                    // from DESCRIPTOR, so a caller built against another interface never reaches
                    // the method.
                    parcel.enforceInterface(DESCRIPTOR);
                    stopVoiceRecording();
                    // Needed even for void methods, because every Proxy method calls readException
                    // on the reply.
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_cancelSendMessage /*16*/:
                    parcel.enforceInterface(DESCRIPTOR);
                    cancelSendMessage(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_getRedpacketToken /*17*/:
                    parcel.enforceInterface(DESCRIPTOR);
                    // The result is written only after the no-exception header, matching the
                    // Proxy's read order.
                    String redpacketToken = getRedpacketToken();
                    parcel2.writeNoException();
                    parcel2.writeString(redpacketToken);
                    return true;
                case TRANSACTION_setPushDisplayDetail /*18*/:
                    parcel.enforceInterface(DESCRIPTOR);
                    String setPushDisplayDetail = setPushDisplayDetail(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeString(setPushDisplayDetail);
                    return true;
                // Binder's built-in interface query code, used when a remote caller asks a binder
                // proxy for its descriptor; it replies with DESCRIPTOR and checks no token, since
                // the request carries none.
                case INTERFACE_TRANSACTION /*1598968902*/:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Shared by the sendMessage and downloadMediaMessage cases, which both decode
                    // an optional message.
                    ECMessage message;
                    switch (i) {
                        case TRANSACTION_sendMessage /*1*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // A zero marker means the Proxy sent null, so no message fields follow
                            // and CREATOR must not be called.
                            if (parcel.readInt() != 0) {
                                message = ECMessage.CREATOR.createFromParcel(parcel);
                            } else {
                                message = null;
                            }
                            String sendMessage = sendMessage(message);
                            parcel2.writeNoException();
                            parcel2.writeString(sendMessage);
                            // After the call the message is written back with flag 1, the
                            // return-value write flag, so fields the implementation set travel to
                            // the Proxy, which loads them into the caller's object; a null message
                            // is reported as a lone 0.
                            if (message != null) {
                                parcel2.writeInt(1);
                                message.writeToParcel(parcel2, 1);
                            } else {
                                parcel2.writeInt(0);
                            }
                            return true;
                        case TRANSACTION_delMessage /*2*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            String delMessage = delMessage(parcel.readString());
                            parcel2.writeNoException();
                            parcel2.writeString(delMessage);
                            return true;
                        case TRANSACTION_operateMessage /*3*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // Java evaluates arguments left to right, so readString runs before
                            // readInt, matching the Proxy's write order.
                            String operateMessage = operateMessage(parcel.readString(), parcel.readInt());
                            parcel2.writeNoException();
                            parcel2.writeString(operateMessage);
                            return true;
                        case TRANSACTION_reportDeviceInfo /*4*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // Left-to-right argument evaluation makes the six readString calls and
                            // two readInt calls consume the parcel in the order reportDeviceInfo
                            // wrote them.
                            reportDeviceInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
                            parcel2.writeNoException();
                            return true;
                        case TRANSACTION_isRecording /*5*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            flag = isRecording();
                            parcel2.writeNoException();
                            // Encodes the boolean as 1 or 0 for the Proxy's nonzero test.
                            parcel2.writeInt(flag ? 1 : 0);
                            return true;
                        case TRANSACTION_startVoiceRecording /*6*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            String startVoiceRecording = startVoiceRecording(parcel.readString());
                            parcel2.writeNoException();
                            parcel2.writeString(startVoiceRecording);
                            return true;
                        case TRANSACTION_downloadMediaMessage /*8*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // The boolean flag precedes the message marker in the request, so it
                            // must be read first.
                            flag = parcel.readInt() != 0;
                            if (parcel.readInt() != 0) {
                                message = ECMessage.CREATOR.createFromParcel(parcel);
                            } else {
                                message = null;
                            }
                            String downloadMediaMessage = downloadMediaMessage(flag, message);
                            parcel2.writeNoException();
                            parcel2.writeString(downloadMediaMessage);
                            // Same write-back as sendMessage; the Proxy reads the string, then
                            // this marker, then the fields.
                            if (message != null) {
                                parcel2.writeInt(1);
                                message.writeToParcel(parcel2, 1);
                            } else {
                                parcel2.writeInt(0);
                            }
                            return true;
                        case TRANSACTION_changeVoice /*9*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            Parameters parameters;
                            if (parcel.readInt() != 0) {
                                // Decoded only when the marker is nonzero; no write-back follows,
                                // so the Proxy reads just the string for changeVoice.
                                parameters = Parameters.CREATOR.createFromParcel(parcel);
                            } else {
                                parameters = null;
                            }
                            String changeVoice = changeVoice(parameters);
                            parcel2.writeNoException();
                            parcel2.writeString(changeVoice);
                            return true;
                        case TRANSACTION_setCallback /*10*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // The received binder is wrapped by
                            // IChatServiceCallback.Stub.asInterface, so the implementation
                            // receives a callback interface rather than a raw IBinder.
                            setCallback(IChatServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                            parcel2.writeNoException();
                            return true;
                        case TRANSACTION_unregisterCallback /*11*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            unregisterCallback(IChatServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                            parcel2.writeNoException();
                            return true;
                        case TRANSACTION_queryMessageReadStatus /*12*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // Both strings are read in argument order, first then second, as the
                            // Proxy wrote them.
                            String queryMessageReadStatus = queryMessageReadStatus(parcel.readString(), parcel.readString());
                            parcel2.writeNoException();
                            parcel2.writeString(queryMessageReadStatus);
                            return true;
                        case TRANSACTION_readedMessage /*13*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // Reads two strings then the int, following left-to-right evaluation
                            // and the Proxy's write order.
                            String readedMessage = readedMessage(parcel.readString(), parcel.readString(), parcel.readInt());
                            parcel2.writeNoException();
                            parcel2.writeString(readedMessage);
                            return true;
                        case TRANSACTION_setContactToTop /*14*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            // Reading the string into a local before the flag makes the required
                            // order explicit: string first, then the 1/0 int.
                            String topContact = parcel.readString();
                            flag = parcel.readInt() != 0;
                            String contactToTop = setContactToTop(topContact, flag);
                            parcel2.writeNoException();
                            parcel2.writeString(contactToTop);
                            return true;
                        case TRANSACTION_getContactisTops /*15*/:
                            parcel.enforceInterface(DESCRIPTOR);
                            String contactisTops = getContactisTops();
                            parcel2.writeNoException();
                            parcel2.writeString(contactisTops);
                            return true;
                        default:
                            // Codes handled by neither switch go to Binder.onTransact, which
                            // handles the framework's own codes and reports the rest as unhandled.
                            return super.onTransact(i, parcel, parcel2, i2);
                    }
            }
        }
    }

    /**
     * The reply carries only the exception header, so callers learn of failure only through a
     * thrown exception.
     */
    void cancelSendMessage(int i) throws RemoteException;

    String changeVoice(Parameters parameters) throws RemoteException;

    String delMessage(String str) throws RemoteException;

    /**
     * Over the Proxy, the message argument is in-out: after the call it holds the fields the
     * server wrote back.
     */
    String downloadMediaMessage(boolean flag, ECMessage message) throws RemoteException;

    String getContactisTops() throws RemoteException;

    String getRedpacketToken() throws RemoteException;

    /**
     * Carried in the reply as an int, 1 for true and 0 for false.
     */
    boolean isRecording() throws RemoteException;

    String operateMessage(String str, int i) throws RemoteException;

    String queryMessageReadStatus(String str, String str2) throws RemoteException;

    String readedMessage(String str, String str2, int i) throws RemoteException;

    /**
     * Arguments cross in declaration order; the reply carries no result.
     */
    void reportDeviceInfo(String str, String str2, String str3, String str4, String str5, String str6, int i, int i2) throws RemoteException;

    /**
     * Over the Proxy the message is in-out, like downloadMediaMessage: the server's copy is loaded
     * back into it after the call.
     */
    String sendMessage(ECMessage message) throws RemoteException;

    /**
     * The callback crosses as a binder; null is allowed on the wire and arrives as a null binder.
     */
    void setCallback(IChatServiceCallback callback) throws RemoteException;

    String setContactToTop(String str, boolean flag) throws RemoteException;

    String setPushDisplayDetail(int i) throws RemoteException;

    String startVoiceRecording(String str) throws RemoteException;

    void stopVoiceRecording() throws RemoteException;

    /**
     * Sends the callback's binder the same way as setCallback.
     */
    void unregisterCallback(IChatServiceCallback callback) throws RemoteException;
}
