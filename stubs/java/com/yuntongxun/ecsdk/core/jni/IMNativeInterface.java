package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.LiveChatRoomCallBack;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.im.ECMessageNotify;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM part of the vendor's native library (JNI statics): message operations, top contacts, push
 * settings, offline sync and the live chat rooms, kept in {@link NativeCloud} and answered on the native thread
 * through the onIMServiceCallBack object and the LiveChatRoomCallBack the core registers.
 */
public class IMNativeInterface {

    private static final String TAG = ECLogger.getLogger(IMNativeInterface.class);

    static final int EVENT_MESSAGE_REPORT = 7;
    static final int EVENT_SYNC_MESSAGE = 21;
    static final int EVENT_DELETE_MESSAGE = 33;
    static final int EVENT_SET_CONTACT_TOP = 0x101;
    static final int EVENT_GET_CONTACT_TOP = 0x102;
    static final int EVENT_QUERY_MESSAGE_RECEIPT = 0x104;
    static final int EVENT_SET_DISPLAY_DETAIL_RESULT = 0x105;
    static final int EVENT_RED_PACKET = 0x220;

    private static volatile Object sIMTarget;
    private static volatile String sIMMethod;
    private static volatile LiveChatRoomCallBack sLiveChatRoomCallBack;
    /** Serial numbers of sends cancelled before the native thread handled them. */
    static final Set<Integer> sCancelled = ConcurrentHashMap.newKeySet();
    private static final Map<String, Set<String>> sTopContacts = new ConcurrentHashMap<>();
    private static final Map<String, String> sRedPacketTokens = new ConcurrentHashMap<>();
    private static final Map<String, Object> sPushSettings = new ConcurrentHashMap<>();

    public static void setIMCallBackParams(Object target, String method, String signature) {
        sIMTarget = target;
        sIMMethod = method;
    }

    static Object callIM(int event, String message, int state, int serialNumber, String msg) {
        return NativeCloud.invoke(sIMTarget, sIMMethod, event, message, state, serialNumber, msg);
    }

    /** Answers a request on the IM callback with event, the result code as state, and the result as message. */
    private static String imRequest(java.util.function.Function<NativeCloud.Device, NativeCloud.Result> op, int event) {
        return NativeCloud.request(op, (sn, r) -> callIM(event, r.json, r.code, sn, ""));
    }

    public static void setLiveChatRoomCallBack(LiveChatRoomCallBack callBack) {
        sLiveChatRoomCallBack = callBack;
    }

    static void callLiveChatRoom(String kind, String json) {
        LiveChatRoomCallBack cb = sLiveChatRoomCallBack;
        if (cb == null) {
            ECLogger.e(TAG, "no LiveChatRoomCallBack for " + kind);
        } else if ("room-message".equals(kind)) {
            cb.onLiveChatRoomMessage(json);
        } else {
            cb.onLiveChatRoomNotify(json);
        }
    }

    private static String roomRequest(java.util.function.Function<NativeCloud.Device, NativeCloud.Result> op) {
        return NativeCloud.request(op, (sn, r) -> {
            LiveChatRoomCallBack cb = sLiveChatRoomCallBack;
            if (cb != null) {
                cb.onLiveChatRoomResult(sn, r.code, r.json);
            }
        });
    }

    // ------------------------------------------------------------------ messages

    public static void cancelSendMessage(int serialNumber) {
        sCancelled.add(serialNumber);
    }

    /** type: an ECMessageNotify.NotifyType ordinal (DELETE, REVOKE, READ); a DELETE is answered as event 33. */
    public static String operateMessage(String version, String msgId, int type) {
        ECMessageNotify.NotifyType[] types = ECMessageNotify.NotifyType.values();
        if (type < 0 || type >= types.length) {
            return RetValueSerialNumber.from(NativeCloud.BAD_ARGUMENT);
        }
        ECMessageNotify.NotifyType op = types[type];
        return imRequest(d -> d.operate(version, msgId, op),
                op == ECMessageNotify.NotifyType.DELETE ? EVENT_DELETE_MESSAGE : EVENT_MESSAGE_REPORT);
    }

    public static String queryMessageReceipt(String msgId, String contact) {
        return imRequest(d -> d.receipt(msgId, contact), EVENT_QUERY_MESSAGE_RECEIPT);
    }

    /** Pushes again the messages of the given versions ("3,4"); 0, or an error code. */
    public static int syncMessage(String versions) {
        NativeCloud.Device device = NativeCloud.local;
        if (device == null) {
            return NativeCloud.NOT_CONNECTED;
        }
        NativeCloud.post(() -> {
            NativeCloud.Result r = device.sync(versions == null ? "" : versions);
            callIM(EVENT_SYNC_MESSAGE, r.json, r.code, 0, "");
        });
        return 0;
    }

    // ------------------------------------------------------------------ contacts and push settings

    public static String getTopContact() {
        return imRequest(d -> new NativeCloud.Result(NativeCloud.OK, NativeCloud.obj("contacts",
                new JSONArray(sTopContacts.getOrDefault(d.account, new LinkedHashSet<>())))), EVENT_GET_CONTACT_TOP);
    }

    public static String setTopContact(String contact, boolean isTop) {
        return imRequest(d -> {
            Set<String> top = sTopContacts.computeIfAbsent(d.account, k -> new LinkedHashSet<>());
            if (isTop) {
                top.add(contact);
            } else {
                top.remove(contact);
            }
            return new NativeCloud.Result(NativeCloud.OK, null);
        }, EVENT_SET_CONTACT_TOP);
    }

    public static String setPushDisplayDetail(int detail) {
        return imRequest(d -> setting(d, "displayDetail", detail), EVENT_SET_DISPLAY_DETAIL_RESULT);
    }

    public static String setDisturb(String target, boolean disturb) {
        return imRequest(d -> setting(d, "disturb:" + target, disturb), EVENT_MESSAGE_REPORT);
    }

    public static String setMuteNotify(String target, int mute) {
        return imRequest(d -> setting(d, "muteNotify:" + target, mute), EVENT_MESSAGE_REPORT);
    }

    private static NativeCloud.Result setting(NativeCloud.Device d, String key, Object value) {
        sPushSettings.put(d.account + "|" + key, value);
        return new NativeCloud.Result(NativeCloud.OK, null);
    }

    /** The account's red-packet token, issued once per account. */
    public static String getRedpacketToken() {
        return imRequest(d -> new NativeCloud.Result(NativeCloud.OK,
                sRedPacketTokens.computeIfAbsent(d.account, k -> UUID.randomUUID().toString())), EVENT_RED_PACKET);
    }

    // ------------------------------------------------------------------ live chat rooms

    public static String joinLiveChatRoom(String roomId, String nickName, String infoExt, boolean notify) {
        return roomRequest(d -> d.joinRoom(roomId, nickName, infoExt, notify));
    }

    public static String exitLiveChatRoom(String roomId, boolean notify) {
        return roomRequest(d -> d.exitRoom(roomId, notify));
    }

    public static String sendLiveChatRoomMessage(String roomId, String msgJson) {
        if (NativeCloud.json(msgJson) == null) {
            return RetValueSerialNumber.from(NativeCloud.BAD_ARGUMENT);
        }
        return roomRequest(d -> d.sendRoomMessage(roomId, msgJson));
    }

    public static String forbidLiveChatRoomMember(String roomId, String member, int duration, int state) {
        return roomRequest(d -> d.forbidRoomMember(roomId, member, duration, state));
    }

    public static String kickLiveChatRoomMember(String roomId, String member, int duration) {
        return roomRequest(d -> d.kickRoomMember(roomId, member, duration));
    }
}
