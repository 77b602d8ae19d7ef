/*
 * Defines a 55-operation cross-process contract over Android Binder and both ends of it. Callers
 * hold an IDispatcher, and Stub.asInterface hands them either the serving object itself, when it
 * lives in the same process, or a Proxy that turns each call into a Parcel transaction. The Proxy
 * writes the interface token and the arguments in a fixed order, sends a numeric code, then reads
 * an exception header and the result. Stub.onTransact on the serving side checks the token, reads
 * the arguments back in the same order, calls the concrete implementation and writes the reply.
 * Both ends must agree on the descriptor string, each method's code, and the order and encoding of
 * every field, or calls are misread.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.IGroupService;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.service.IVoIPService;
import com.yuntongxun.ecsdk.core.service.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

/**
 * Each method here is reached remotely through the code equal to its position in declaration
 * order, from 1 for isAvailable to 55 for setTimeOutFileResp. Inserting or reordering a method
 * therefore means renumbering the constants, the onTransact cases and the Proxy's transact calls
 * together. Only getCooperateService and isSupportCooper lack a RemoteException clause; their
 * Proxy versions still surface that exception, but unchecked.
 */
public interface IDispatcher extends IInterface {
    /**
     * Code 1. The Proxy sends only the token, and the boolean comes back as an int where any
     * non-zero value reads as true.
     */
    boolean isAvailable() throws RemoteException;

    /**
     * Code 2. A null params is legal on the wire: the Proxy writes a 0 flag instead of the object,
     * and onTransact then passes null to the implementation.
     */
    boolean connect(YuntxAuthParameters params) throws RemoteException;

    /**
     * Code 3 is the only call sent one-way. The Proxy returns as soon as the transaction is handed
     * to the binder, with no reply parcel, so nothing from the implementation's outcome reaches
     * the caller.
     */
    void disConnect(String reason) throws RemoteException;

    /**
     * Code 4. The int error goes out as is and a string comes back; a null string survives the
     * trip as null.
     */
    String queryErrorDescribe(int error) throws RemoteException;

    String getInitError() throws RemoteException;

    /**
     * Codes 6 to 14, 17 and 20 return sub-services. The serving side writes the returned object's
     * binder, or null. The Proxy passes the binder it reads to that type's own Stub.asInterface,
     * so callers get an object of the declared type rather than a raw IBinder.
     */
    IChatService getChatService() throws RemoteException;

    IGroupService getGroupService() throws RemoteException;

    IVoIPService getCallService() throws RemoteException;

    IVoIPSetupService getCallSetupService() throws RemoteException;

    ICallService getVideoCaptureService() throws RemoteException;

    ICustomerService getCustomerService() throws RemoteException;

    IMeetingService getMeetingService() throws RemoteException;

    /**
     * Declared without a throws clause. Its Proxy catches the RemoteException and rethrows the
     * same object unchecked through sneakyThrow, so callers can still receive it without a catch
     * clause forcing them to expect it.
     */
    ICooperateService getCooperateService();

    ILiveChatRoom getLiveChatRoom() throws RemoteException;

    /**
     * Code 15. The boolean travels as 1 or 0 after the string, and the result comes back as a
     * string.
     */
    String Disturb(String openType, boolean onOff) throws RemoteException;

    /**
     * Code 16. Unlike Disturb, the switch value is a plain int and is passed through unchanged, so
     * any int value reaches the implementation.
     */
    String muteNotify(String session, int open) throws RemoteException;

    ILiveStreamService getLiveStreamService() throws RemoteException;

    void reportHuaWeiToken(String token) throws RemoteException;

    void reportDeviceTokenForce(String token) throws RemoteException;

    IShareMeetingProxy getShareMeetingService() throws RemoteException;

    /**
     * Code 21. The array is written with writeStringArray and rebuilt with createStringArray on
     * the serving side, which hands the implementation a new array instance holding the same
     * strings.
     */
    String getUserState(String[] listArr) throws RemoteException;

    String getOnlineMultiDevice() throws RemoteException;

    /**
     * Code 23. The PersonInfo is sent after a presence flag; null is allowed and arrives as null.
     */
    String setPersonInfo(PersonInfo person) throws RemoteException;

    String getPersonInfo(String account) throws RemoteException;

    /**
     * Code 25. Same null-flag framing as setPersonInfo, but no result is read beyond the exception
     * header.
     */
    void initNotifyOptions(ECNotifyOptions options) throws RemoteException;

    String setPresenceType(String presenceCode) throws RemoteException;

    void setCurrentDeviceType(String deviceInfo) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    boolean isOnline() throws RemoteException;

    void setPrivateCloud(String url, String appKey) throws RemoteException;

    int setHttpsPort(int requestPort, int imagePort, int mediaPort) throws RemoteException;

    int enableSecureTansport(boolean enable, boolean enableServerVerify, boolean isMediaTransport) throws RemoteException;

    /**
     * Code 33. The six arguments are written as string, int, int, string, string, int; the serving
     * side reads them in exactly that order, so reordering parameters on one end only would shift
     * every later field.
     */
    int setNetworkProxy(String ip, int port, int mode, String username, String password, int negotiation) throws RemoteException;

    void setCLog(boolean enable, int level) throws RemoteException;

    boolean isSupportMedia() throws RemoteException;

    boolean isSupportVideo() throws RemoteException;

    boolean isSupportMeeting() throws RemoteException;

    /**
     * Declared without a throws clause, like getCooperateService. A transport failure reaches
     * callers as an unchecked RemoteException thrown through sneakyThrow.
     */
    boolean isSupportCooper();

    void switchServerEvn(boolean isTexin) throws RemoteException;

    void setPullAllVersionRule(boolean enable) throws RemoteException;

    /**
     * Code 41. Only the callback's binder crosses processes; the serving side wraps it again
     * through IServiceCallback.Stub.asInterface, so it receives a different object from the one
     * passed here.
     */
    void setServiceCallback(IServiceCallback callback) throws RemoteException;

    /**
     * Code 42. Uses the same binder framing as setServiceCallback; a null callback is sent as a
     * null binder.
     */
    void unregisterCallback(IServiceCallback callback) throws RemoteException;

    void setServerAddr() throws RemoteException;

    int setCycleKeepAlive(boolean enable) throws RemoteException;

    void androidFrontToBack(boolean front) throws RemoteException;

    boolean hasValue(String key) throws RemoteException;

    String buildRedPacketData() throws RemoteException;

    String getKey() throws RemoteException;

    String setOnlineSubState(int level) throws RemoteException;

    String setPushDisplayDetail(int type) throws RemoteException;

    /**
     * Code 51. The fields go out as int, string, int, then the boolean as 1 or 0, and an int
     * result is read back.
     */
    int setInternalDNS1(int port, String ipv4, int prefix, boolean isValid) throws RemoteException;

    void setKeepAliveTimeout(int keepAlivePeriod, int shortPeriod) throws RemoteException;

    void setMediaPacketTimeout(int timeout) throws RemoteException;

    void setTimeOutAckResp(int ttl, int timeout) throws RemoteException;

    void setTimeOutFileResp(int timeout) throws RemoteException;

    /**
     * Serving-side base class: a concrete service extends it and implements the IDispatcher
     * methods. The Stub is itself the Binder object, so returning it from a bound service exposes
     * every method through onTransact.
     */
    public abstract class Stub extends Binder implements com.yuntongxun.ecsdk.core.network.IDispatcher {
        /**
         * The Stub and Proxy code writes and checks this same text as a literal everywhere. Client
         * and service must agree on it, because every two-way call's token is checked against it
         * before any argument is read.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.network.IDispatcher";

        /**
         * Each value equals the literal code that onTransact matches and that the Proxy passes to
         * transact for the method of the same name. Changing one without the others sends a call
         * to the wrong handler.
         */
        static final int TRANSACTION_isAvailable = 1;

        static final int TRANSACTION_connect = 2;

        /**
         * This code's handler writes no reply, because the Proxy sends it with the one-way flag.
         */
        static final int TRANSACTION_disConnect = 3;

        static final int TRANSACTION_queryErrorDescribe = 4;

        static final int TRANSACTION_getInitError = 5;

        static final int TRANSACTION_getChatService = 6;

        static final int TRANSACTION_getGroupService = 7;

        static final int TRANSACTION_getCallService = 8;

        static final int TRANSACTION_getCallSetupService = 9;

        static final int TRANSACTION_getVideoCaptureService = 10;

        static final int TRANSACTION_getCustomerService = 11;

        static final int TRANSACTION_getMeetingService = 12;

        /**
         * Codes 13 and 38 belong to the two methods declared without RemoteException; the
         * transport framing is otherwise identical to the rest.
         */
        static final int TRANSACTION_getCooperateService = 13;

        static final int TRANSACTION_getLiveChatRoom = 14;

        static final int TRANSACTION_Disturb = 15;

        static final int TRANSACTION_muteNotify = 16;

        static final int TRANSACTION_getLiveStreamService = 17;

        static final int TRANSACTION_reportHuaWeiToken = 18;

        static final int TRANSACTION_reportDeviceTokenForce = 19;

        static final int TRANSACTION_getShareMeetingService = 20;

        static final int TRANSACTION_getUserState = 21;

        static final int TRANSACTION_getOnlineMultiDevice = 22;

        static final int TRANSACTION_setPersonInfo = 23;

        static final int TRANSACTION_getPersonInfo = 24;

        static final int TRANSACTION_initNotifyOptions = 25;

        static final int TRANSACTION_setPresenceType = 26;

        static final int TRANSACTION_setCurrentDeviceType = 27;

        static final int TRANSACTION_setMode = 28;

        static final int TRANSACTION_isOnline = 29;

        static final int TRANSACTION_setPrivateCloud = 30;

        static final int TRANSACTION_setHttpsPort = 31;

        static final int TRANSACTION_enableSecureTansport = 32;

        static final int TRANSACTION_setNetworkProxy = 33;

        static final int TRANSACTION_setCLog = 34;

        static final int TRANSACTION_isSupportMedia = 35;

        static final int TRANSACTION_isSupportVideo = 36;

        static final int TRANSACTION_isSupportMeeting = 37;

        static final int TRANSACTION_isSupportCooper = 38;

        static final int TRANSACTION_switchServerEvn = 39;

        static final int TRANSACTION_setPullAllVersionRule = 40;

        static final int TRANSACTION_setServiceCallback = 41;

        static final int TRANSACTION_unregisterCallback = 42;

        static final int TRANSACTION_setServerAddr = 43;

        static final int TRANSACTION_setCycleKeepAlive = 44;

        static final int TRANSACTION_androidFrontToBack = 45;

        static final int TRANSACTION_hasValue = 46;

        static final int TRANSACTION_buildRedPacketData = 47;

        static final int TRANSACTION_getKey = 48;

        static final int TRANSACTION_setOnlineSubState = 49;

        static final int TRANSACTION_setPushDisplayDetail = 50;

        static final int TRANSACTION_setInternalDNS1 = 51;

        static final int TRANSACTION_setKeepAliveTimeout = 52;

        static final int TRANSACTION_setMediaPacketTimeout = 53;

        static final int TRANSACTION_setTimeOutAckResp = 54;

        /**
         * 55 is the highest code; a new method would take 56 and need a case in onTransact and a
         * Proxy method using the same number.
         */
        static final int TRANSACTION_setTimeOutFileResp = 55;

        /**
         * attachInterface registers this object under the descriptor. A later queryLocalInterface
         * on this binder in the same process then returns the object directly, which asInterface
         * relies on to skip parceling.
         */
        public Stub() {
            attachInterface(this,
                    "com.yuntongxun.ecsdk.core.network.IDispatcher");
        }

        /**
         * Turns a binder received from binding or from another transaction into an IDispatcher. A
         * null binder gives null, a same-process binder gives the serving object itself, and any
         * other binder gives a new Proxy.
         */
        public static com.yuntongxun.ecsdk.core.network.IDispatcher asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // queryLocalInterface yields an object only when this binder was created in this
            // process by code that attached this exact descriptor; for a binder from another
            // process it yields null.
            IInterface iin = obj.queryLocalInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement this interface; such a binder falls through to a
            // Proxy.
            if (iin != null && iin instanceof com.yuntongxun.ecsdk.core.network.IDispatcher)
                return (com.yuntongxun.ecsdk.core.network.IDispatcher)iin;
            // A fresh Proxy is built on each call, so two results for the same binder are
            // different wrappers; compare them by asBinder() rather than by reference.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder, so the object returned here and the object passed to
         * asInterface are the same instance.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction by code. Each handled case checks the token, reads
         * the arguments in the Proxy's write order, calls the implementation and, except for the
         * one-way code 3, writes the exception header followed by the result. The code-2 handler
         * lives after the switch. Returning true tells the binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    // Codes not listed here go to Binder's own handling, which deals with the
                    // platform's built-in codes and returns false for unknown ones, so a caller
                    // sending an unknown code gets no result written.
                    return super.onTransact(code, data, reply, flags);
                // This is the platform's interface-descriptor query,
                // IBinder.INTERFACE_TRANSACTION. It carries no token, so it is answered with the
                // descriptor alone and no exception header.
                case 1598968902:
                    reply.writeString("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    return true;
                case 55: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it is not this descriptor. It also advances past the
                    // token, so the argument reads that follow start at the right place.
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int timeout = data.readInt();
                    setTimeOutFileResp(timeout);
                    // The exception header goes before any result, because the Proxy calls
                    // readException before reading the value; writing the result first would make
                    // the Proxy misparse both.
                    reply.writeNoException();
                    return true;
                }
                case 54: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // ttl is read before timeout because the Proxy writes them in that order;
                    // swapping the reads would swap the values without any error.
                    int ttl = data.readInt();
                    int timeout = data.readInt();
                    setTimeOutAckResp(ttl, timeout);
                    reply.writeNoException();
                    return true;
                }
                case 53: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int timeout = data.readInt();
                    setMediaPacketTimeout(timeout);
                    reply.writeNoException();
                    return true;
                }
                case 52: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Two ints in Proxy order: keepAlivePeriod first, then shortPeriod.
                    int keepAlivePeriod = data.readInt();
                    int shortPeriod = data.readInt();
                    setKeepAliveTimeout(keepAlivePeriod, shortPeriod);
                    reply.writeNoException();
                    return true;
                }
                case 51: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The reads follow the Proxy's order of int, string, int, int. For example, a
                    // call with port 53, prefix 24 and isValid true arrives as the ints 53 and 24
                    // around the string, then 1, which the next line turns back into true.
                    int port = data.readInt();
                    String ipv4 = data.readString();
                    int prefix = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 for true and 0 for false, and
                    // any non-zero value is taken as true here.
                    boolean isValid = (data.readInt() != 0);
                    int result = setInternalDNS1(port, ipv4, prefix, isValid);
                    reply.writeNoException();
                    // The int result goes after the exception header, matching the Proxy's
                    // readException then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case 50: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int type = data.readInt();
                    String result = setPushDisplayDetail(type);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 49: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int level = data.readInt();
                    String result = setOnlineSubState(level);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 48: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // No arguments are read; the only input is the token checked on the line
                    // above.
                    String key = getKey();
                    reply.writeNoException();
                    reply.writeString(key);
                    return true;
                }
                case 47: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String result = buildRedPacketData();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 46: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A null key written by the Proxy comes back as null here, so the
                    // implementation must accept a null key.
                    String key = data.readString();
                    boolean result = hasValue(key);
                    reply.writeNoException();
                    // The boolean result is encoded as 1 or 0, which the Proxy turns back into
                    // true for any non-zero value.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 45: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean front = (data.readInt() != 0);
                    androidFrontToBack(front);
                    reply.writeNoException();
                    return true;
                }
                case 44: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The flag is decoded to a boolean, but the result is a plain int that is sent
                    // back unchanged.
                    boolean enable = (data.readInt() != 0);
                    int result = setCycleKeepAlive(enable);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Takes no arguments and returns nothing, so after the token check only the
                // exception header is written.
                case 43:
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    setServerAddr();
                    reply.writeNoException();
                    return true;
                case 42: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // readStrongBinder gives the caller's callback binder, or null if the Proxy
                    // sent none.
                    IBinder callbackBinder = data.readStrongBinder();
                    // Wrapping with IServiceCallback.Stub.asInterface lets the implementation call
                    // the callback like a local object; the calls travel back into the caller's
                    // process over that binder.
                    IServiceCallback callback = IServiceCallback.Stub.asInterface(callbackBinder);
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case 41: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IBinder callbackBinder = data.readStrongBinder();
                    // Same wrapping as for unregistering. Each transaction produces its own
                    // wrapper object, even when the underlying binder is the same one.
                    IServiceCallback callback = IServiceCallback.Stub.asInterface(callbackBinder);
                    setServiceCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case 40: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean enable = (data.readInt() != 0);
                    setPullAllVersionRule(enable);
                    reply.writeNoException();
                    return true;
                }
                case 39: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The flag is decoded like every other boolean here: 1 from the Proxy becomes
                    // true, 0 becomes false.
                    boolean isTexin = (data.readInt() != 0);
                    switchServerEvn(isTexin);
                    reply.writeNoException();
                    return true;
                }
                case 38: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // This implementation method declares no checked exception, so it is called
                    // here like any other.
                    boolean supported = isSupportCooper();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 37: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean supported = isSupportMeeting();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 36: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean supported = isSupportVideo();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 35: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean supported = isSupportMedia();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 34: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // enable then level, in the same order as the Proxy's writes.
                    boolean enable = (data.readInt() != 0);
                    int level = data.readInt();
                    setCLog(enable, level);
                    reply.writeNoException();
                    return true;
                }
                case 33: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Six reads in the Proxy's order: ip, port, mode, username, password,
                    // negotiation. With an input of ip "h", port 8080, mode 1, the ints 8080 and 1
                    // come right after the string; any mismatch in order shifts every later field.
                    String ip = data.readString();
                    int port = data.readInt();
                    int mode = data.readInt();
                    String username = data.readString();
                    String password = data.readString();
                    int negotiation = data.readInt();
                    int result = setNetworkProxy(ip, port, mode, username, password, negotiation);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 32: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Three flags decoded in write order: enable, enableServerVerify,
                    // isMediaTransport.
                    boolean enable = (data.readInt() != 0);
                    boolean enableServerVerify = (data.readInt() != 0);
                    boolean isMediaTransport = (data.readInt() != 0);
                    int result = enableSecureTansport(enable, enableServerVerify, isMediaTransport);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 31: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Three ports in the Proxy's write order: request, image, media.
                    int requestPort = data.readInt();
                    int imagePort = data.readInt();
                    int mediaPort = data.readInt();
                    int result = setHttpsPort(requestPort, imagePort, mediaPort);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 30: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Two strings read back to back in write order; either may be null.
                    String url = data.readString();
                    String appKey = data.readString();
                    setPrivateCloud(url, appKey);
                    reply.writeNoException();
                    return true;
                }
                case 29: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean online = isOnline();
                    reply.writeNoException();
                    reply.writeInt(online ? 1 : 0);
                    return true;
                }
                case 28: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int mode = data.readInt();
                    setMode(mode);
                    reply.writeNoException();
                    return true;
                }
                case 27: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String deviceInfo = data.readString();
                    setCurrentDeviceType(deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case 26: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String presenceCode = data.readString();
                    String result = setPresenceType(presenceCode);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 25: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ECNotifyOptions options;
                    // A 0 flag means the Proxy sent a null ECNotifyOptions and wrote nothing more;
                    // a non-zero flag means the object's fields follow and CREATOR rebuilds it
                    // from the current read position.
                    if (data.readInt() != 0) {
                        options = ECNotifyOptions.CREATOR.createFromParcel(data);
                    } else {
                        options = null;
                    }
                    initNotifyOptions(options);
                    reply.writeNoException();
                    return true;
                }
                case 24: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String account = data.readString();
                    String result = getPersonInfo(account);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 23: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    PersonInfo person;
                    // Same flag framing as case 25: only when the flag is non-zero is a PersonInfo
                    // read from the parcel.
                    if (data.readInt() != 0) {
                        person = PersonInfo.CREATOR.createFromParcel(data);
                    } else {
                        person = null;
                    }
                    String result = setPersonInfo(person);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String result = getOnlineMultiDevice();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // createStringArray allocates a new array from the parcel, so the
                    // implementation never shares an array with the caller.
                    String[] listArr = data.createStringArray();
                    String result = getUserState(listArr);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The implementation's service object is returned across the process boundary
                    // as a binder rather than copied.
                    IShareMeetingProxy shareMeetingService = getShareMeetingService();
                    reply.writeNoException();
                    // A null service is sent as a null binder, and whatever the Proxy reads is
                    // passed to that service type's Stub.asInterface.
                    reply.writeStrongBinder((shareMeetingService != null) ? shareMeetingService.asBinder() : null);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Cases 18 and 19 share one layout: one string in, and only the exception
                    // header back.
                    String token = data.readString();
                    reportDeviceTokenForce(token);
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String token = data.readString();
                    reportHuaWeiToken(token);
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ILiveStreamService liveStreamService = getLiveStreamService();
                    reply.writeNoException();
                    reply.writeStrongBinder((liveStreamService != null) ? liveStreamService.asBinder() : null);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String session = data.readString();
                    // The second argument is an int, not a boolean, so any value the caller passes
                    // reaches the implementation unchanged.
                    int open = data.readInt();
                    String result = muteNotify(session, open);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    String openType = data.readString();
                    // The boolean is read after the string, matching the Proxy writing openType
                    // first.
                    boolean onOff = (data.readInt() != 0);
                    String result = Disturb(openType, onOff);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ILiveChatRoom liveChatRoom = getLiveChatRoom();
                    reply.writeNoException();
                    reply.writeStrongBinder((liveChatRoom != null) ? liveChatRoom.asBinder() : null);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // This implementation method declares no checked exception, like
                    // isSupportCooper.
                    ICooperateService cooperateService = getCooperateService();
                    reply.writeNoException();
                    reply.writeStrongBinder((cooperateService != null) ? cooperateService.asBinder() : null);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IMeetingService meetingService = getMeetingService();
                    reply.writeNoException();
                    reply.writeStrongBinder((meetingService != null) ? meetingService.asBinder() : null);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ICustomerService customerService = getCustomerService();
                    reply.writeNoException();
                    reply.writeStrongBinder((customerService != null) ? customerService.asBinder() : null);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    ICallService videoCaptureService = getVideoCaptureService();
                    reply.writeNoException();
                    reply.writeStrongBinder((videoCaptureService != null) ? videoCaptureService.asBinder() : null);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IVoIPSetupService callSetupService = getCallSetupService();
                    reply.writeNoException();
                    reply.writeStrongBinder((callSetupService != null) ? callSetupService.asBinder() : null);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IVoIPService callService = getCallService();
                    reply.writeNoException();
                    reply.writeStrongBinder((callService != null) ? callService.asBinder() : null);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IGroupService groupService = getGroupService();
                    reply.writeNoException();
                    reply.writeStrongBinder((groupService != null) ? groupService.asBinder() : null);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    IChatService chatService = getChatService();
                    reply.writeNoException();
                    reply.writeStrongBinder((chatService != null) ? chatService.asBinder() : null);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // No argument is read; the string result may be null.
                    String initError = getInitError();
                    reply.writeNoException();
                    reply.writeString(initError);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    int error = data.readInt();
                    String result = queryErrorDescribe(error);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    // one-way call: no reply is written
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The reason may be null: writeString(null) on the Proxy side is read back as
                    // null.
                    String reason = data.readString();
                    // No reply is written after this call; the Proxy sends code 3 with the one-way
                    // flag and passes no reply parcel.
                    disConnect(reason);
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    boolean available = isAvailable();
                    reply.writeNoException();
                    reply.writeInt(available ? 1 : 0);
                    return true;
                }
                // Code 2 leaves the switch and is handled by the statements after it. Any new case
                // must return before the closing brace, or it too would run the connect decoding
                // below.
                case 2:
                    break;
            }
            // Connect handler: checks the token, then reads the null flag and, when it is
            // non-zero, the YuntxAuthParameters fields the Proxy wrote.
            data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
            YuntxAuthParameters params;
            // A flag of 0 means the caller passed null and no object data follows.
            if (data.readInt() != 0) {
                params = YuntxAuthParameters.CREATOR.createFromParcel(data);
            } else {
                params = null;
            }
            // The boolean result returns as 1 or 0 after the exception header.
            boolean connected = connect(params);
            reply.writeNoException();
            reply.writeInt(connected ? 1 : 0);
            return true;
        }

        /**
         * Client-side implementation used when the serving object lives in another process. Each
         * method obtains pooled parcels, writes the token and arguments, calls transact with its
         * code, rethrows any exception the other side reported, reads the result and recycles both
         * parcels in finally.
         */
        private static class Proxy implements com.yuntongxun.ecsdk.core.network.IDispatcher {
            /**
             * The binder of the serving object. All calls go through it, and asBinder returns it
             * so that the proxy can be passed on to other processes.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor that every method writes as its interface token.
             */
            public String getInterfaceDescriptor() {
                return "com.yuntongxun.ecsdk.core.network.IDispatcher";
            }

            public boolean isAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Flag 0 makes transact block until the serving side has finished writing the
                    // reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException reads the header written by writeNoException and throws if the
                    // serving side reported an exception instead, so the result is only read on
                    // success.
                    _reply.readException();
                    // Any non-zero int is taken as true, matching the 1-or-0 encoding the serving
                    // side writes.
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    // Both parcels go back to the pool in finally, so they are released whether
                    // the call returns normally or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean connect(YuntxAuthParameters params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Writes the presence flag 1 followed by the object's fields, or a lone 0 for
                    // null, so the serving side knows whether to rebuild the object.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 is handled by the statements after the switch in onTransact, not by a
                    // case block.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One-way call: only a data parcel is obtained, because no reply ever comes back.
             */
            public void disConnect(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(reason);
                    // Flag 1 is the one-way flag. transact returns without waiting for the serving
                    // side, and a null reply parcel is passed because nothing will be written into
                    // it.
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public String queryErrorDescribe(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(error);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInitError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IChatService getChatService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    // The binder in the reply, which may be null, is handed to
                    // IChatService.Stub.asInterface, so the caller gets the service interface
                    // instead of a raw binder.
                    IChatService iChatService = IChatService.Stub.asInterface(_reply.readStrongBinder());
                    return iChatService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IGroupService getGroupService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    IGroupService iGroupService = IGroupService.Stub.asInterface(_reply.readStrongBinder());
                    return iGroupService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IVoIPService getCallService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    IVoIPService iVoIPService = IVoIPService.Stub.asInterface(_reply.readStrongBinder());
                    return iVoIPService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IVoIPSetupService getCallSetupService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    // Same pattern as the other service getters, using code 9 and the
                    // IVoIPSetupService wrapper.
                    IVoIPSetupService iVoIPSetupService = IVoIPSetupService.Stub.asInterface(_reply.readStrongBinder());
                    return iVoIPSetupService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public ICallService getVideoCaptureService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    // Code 10 returns an ICallService binder, although the method is named for
                    // video capture.
                    ICallService iCallService = ICallService.Stub.asInterface(_reply.readStrongBinder());
                    return iCallService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public ICustomerService getCustomerService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    ICustomerService iCustomerService = ICustomerService.Stub.asInterface(_reply.readStrongBinder());
                    return iCustomerService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IMeetingService getMeetingService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    IMeetingService iMeetingService = IMeetingService.Stub.asInterface(_reply.readStrongBinder());
                    return iMeetingService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The interface method declares no RemoteException, so the whole exchange is wrapped
             * in a try. A transport or remote failure is still rethrown unchanged, but callers are
             * not forced to catch it.
             */
            public ICooperateService getCooperateService() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                        this.mRemote.transact(13, _data, _reply, 0);
                        _reply.readException();
                        // Wraps the returned binder with ICooperateService.Stub.asInterface, as
                        // the other service getters do with their own types.
                        ICooperateService iCooperateService = ICooperateService.Stub.asInterface(_reply.readStrongBinder());
                        return iCooperateService;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e) {
                    // sneakyThrow throws the RemoteException itself and never returns. Writing it
                    // as `throw` tells the compiler this path ends, so no return value is needed
                    // after the catch.
                    throw sneakyThrow(e);
                }
            }

            public ILiveChatRoom getLiveChatRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    ILiveChatRoom iLiveChatRoom = ILiveChatRoom.Stub.asInterface(_reply.readStrongBinder());
                    return iLiveChatRoom;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String Disturb(String openType, boolean onOff) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(openType);
                    // The boolean goes on the wire as 1 or 0 after the string, the order in which
                    // case 15 reads them.
                    _data.writeInt(onOff ? 1 : 0);
                    this.mRemote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    String str = _reply.readString();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String muteNotify(String session, int open) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(session);
                    // Passes the int through unchanged; the serving side reads it with readInt.
                    _data.writeInt(open);
                    this.mRemote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    String str = _reply.readString();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public ILiveStreamService getLiveStreamService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(17, _data, _reply, 0);
                    _reply.readException();
                    ILiveStreamService iLiveStreamService = ILiveStreamService.Stub.asInterface(_reply.readStrongBinder());
                    return iLiveStreamService;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18: one string out, then only the exception header is read, so failures on the
             * serving side still reach the caller as exceptions.
             */
            public void reportHuaWeiToken(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(token);
                    this.mRemote.transact(18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reportDeviceTokenForce(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(token);
                    // Same layout as code 18, with a different code so the serving side calls
                    // reportDeviceTokenForce instead.
                    this.mRemote.transact(19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IShareMeetingProxy getShareMeetingService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    // Wraps the returned binder with IShareMeetingProxy.Stub.asInterface.
                    IShareMeetingProxy iShareMeetingProxy = IShareMeetingProxy.Stub.asInterface(_reply.readStrongBinder());
                    return iShareMeetingProxy;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getUserState(String[] listArr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // writeStringArray records the length and then each string, so case 21 can
                    // rebuild an array of the same size.
                    _data.writeStringArray(listArr);
                    this.mRemote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getOnlineMultiDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String setPersonInfo(PersonInfo person) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Null flag framing: 1 followed by the PersonInfo's fields, or 0 alone for
                    // null; writeToParcel gets flags 0.
                    if (person != null) {
                        _data.writeInt(1);
                        person.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(23, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getPersonInfo(String account) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(account);
                    this.mRemote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void initNotifyOptions(ECNotifyOptions options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Same flag framing as setPersonInfo; onTransact rebuilds the object through
                    // ECNotifyOptions.CREATOR only when the flag is non-zero.
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String setPresenceType(String presenceCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(presenceCode);
                    this.mRemote.transact(26, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setCurrentDeviceType(String deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(deviceInfo);
                    this.mRemote.transact(27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The mode int is sent unchanged; the serving side does not check its range.
                    _data.writeInt(mode);
                    this.mRemote.transact(28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isOnline() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(29, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * url and appKey are written in this order, which case 30 reads in the same order.
             */
            public void setPrivateCloud(String url, String appKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(url);
                    _data.writeString(appKey);
                    this.mRemote.transact(30, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three ports are written in parameter order and an int status is read back; the Proxy
             * does no range check on the values.
             */
            public int setHttpsPort(int requestPort, int imagePort, int mediaPort) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(requestPort);
                    _data.writeInt(imagePort);
                    _data.writeInt(mediaPort);
                    this.mRemote.transact(31, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return i;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Each boolean is written as 1 or 0 in parameter order, then one int result is read.
             */
            public int enableSecureTansport(boolean enable, boolean enableServerVerify, boolean isMediaTransport) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(enable ? 1 : 0);
                    _data.writeInt(enableServerVerify ? 1 : 0);
                    _data.writeInt(isMediaTransport ? 1 : 0);
                    this.mRemote.transact(32, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return i;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The argument order here is the wire format: string, int, int, string, string, int.
             * Case 33 reads the fields in that same sequence.
             */
            public int setNetworkProxy(String ip, int port, int mode, String username, String password, int negotiation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeString(ip);
                    _data.writeInt(port);
                    _data.writeInt(mode);
                    _data.writeString(username);
                    _data.writeString(password);
                    _data.writeInt(negotiation);
                    this.mRemote.transact(33, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return i;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setCLog(boolean enable, int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // enable is encoded as 1 or 0 ahead of the level int.
                    _data.writeInt(enable ? 1 : 0);
                    _data.writeInt(level);
                    this.mRemote.transact(34, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSupportMedia() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(35, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSupportVideo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(36, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSupportMeeting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(37, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same unchecked-rethrow wrapper as getCooperateService, because this method's
             * interface declaration has no throws clause.
             */
            public boolean isSupportCooper() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                        this.mRemote.transact(38, _data, _reply, 0);
                        _reply.readException();
                        int i = _reply.readInt();
                        // Non-zero means true, matching the 1-or-0 written by case 38.
                        return (i != 0);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            public void switchServerEvn(boolean isTexin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The flag is written as 1 or 0 and read back by case 39 as a boolean.
                    _data.writeInt(isTexin ? 1 : 0);
                    this.mRemote.transact(39, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setPullAllVersionRule(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(40, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setServiceCallback(IServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Only the callback's binder is sent; a null callback becomes a null binder,
                    // which case 41 wraps and passes on to the implementation.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.mRemote.transact(41, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterCallback(IServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // Sends the callback's binder again. The serving side gets a new wrapper, so
                    // matching it to a registered callback depends on the binder, not the wrapper
                    // object.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.mRemote.transact(42, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No arguments: only the token is sent and only the exception header is read.
             */
            public void setServerAddr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(43, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int setCycleKeepAlive(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // enable is sent as 1 or 0; the int result is returned as the serving side
                    // wrote it.
                    _data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(44, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return i;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void androidFrontToBack(boolean front) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // The foreground flag is sent as 1 or 0; nothing but the exception header
                    // comes back.
                    _data.writeInt(front ? 1 : 0);
                    this.mRemote.transact(45, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean hasValue(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A null key is allowed on the wire and reaches the implementation as null.
                    _data.writeString(key);
                    this.mRemote.transact(46, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return (i != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String buildRedPacketData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(47, _data, _reply, 0);
                    _reply.readException();
                    // Reads the string result; it may be null if the implementation returned null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getKey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    this.mRemote.transact(48, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String setOnlineSubState(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(level);
                    this.mRemote.transact(49, _data, _reply, 0);
                    _reply.readException();
                    // The level int goes out unchanged and a string result is read back.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String setPushDisplayDetail(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(type);
                    this.mRemote.transact(50, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes int, string, int, then the boolean as 1 or 0, the order case 51 reads; an int
             * status comes back.
             */
            public int setInternalDNS1(int port, String ipv4, int prefix, boolean isValid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(port);
                    _data.writeString(ipv4);
                    _data.writeInt(prefix);
                    _data.writeInt(isValid ? 1 : 0);
                    this.mRemote.transact(51, _data, _reply, 0);
                    _reply.readException();
                    int i = _reply.readInt();
                    return i;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setKeepAliveTimeout(int keepAlivePeriod, int shortPeriod) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // keepAlivePeriod is written before shortPeriod, and case 52 reads them in
                    // that order.
                    _data.writeInt(keepAlivePeriod);
                    _data.writeInt(shortPeriod);
                    this.mRemote.transact(52, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setMediaPacketTimeout(int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // A single int is sent and only the exception header is read back.
                    _data.writeInt(timeout);
                    this.mRemote.transact(53, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setTimeOutAckResp(int ttl, int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    // ttl goes before timeout; swapping these writes without changing case 54
                    // would swap the values silently.
                    _data.writeInt(ttl);
                    _data.writeInt(timeout);
                    this.mRemote.transact(54, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 55, the highest code in use: one int out, exception header back.
             */
            public void setTimeOutFileResp(int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
                    _data.writeInt(timeout);
                    this.mRemote.transact(55, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception from methods whose signature doesn't declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Because generic types are erased, the cast to T is not checked at run time, so
                // the original exception object is thrown unchanged. At each call site T is
                // inferred as RuntimeException, so no throws clause is required. The
                // RuntimeException return type exists only to let callers write `throw
                // sneakyThrow(e)`; the method never returns.
                throw (T) thrown;
            }
        }
    }
}
