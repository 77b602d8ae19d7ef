/*
 * Holds server, DNS and option settings in static fields and runs login, logout, person-info,
 * presence and conference calls as work posted through NativeCloud, whose answers reach the
 * registered NativeCallBackHandler or IUICallBack. setCallBackHandler has to come before
 * connectToCCP, which otherwise returns NOT_CONNECTED at once. setServerArr or setInternalDNS has
 * to supply a server first, or the login reports NO_SERVER. Most option setters only record their
 * arguments in sSettings.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.IUICallBack;
import com.yuntongxun.ecsdk.core.NativeCallBackHandler;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the connection part of the vendor's native library (JNI statics): servers, login and logout of the
 * account, person info, device reports, and the conference requests, answered from {@link NativeCloud} on the native
 * thread through the NativeCallBackHandler and the IUICallBack the core registers.
 */
public class NativeInterface {

    private static final String TAG = ECLogger.getLogger(NativeInterface.class);

    private static volatile NativeCallBackHandler sHandler;
    private static volatile IUICallBack sUICallBack;
    /** Server from the server file (setServerArr) or the internal DNS entry: {host, port}. */
    private static volatile String[] sServer;
    private static volatile String[] sDns;
    private static volatile int sServerType;
    private static final Map<String, Object> sSettings = new ConcurrentHashMap<>();

    /** The SDK of this process as a device of the cloud: deliveries go to the registered callbacks. */
    static final class LocalDevice extends NativeCloud.Device {

        LocalDevice(String account) {
            super(account);
        }

        @Override
        void deliver(final String kind, final String json) {
            NativeCloud.post(() -> {
                switch (kind) {
                    case "im":
                        IMNativeInterface.callIM(0, json, NativeCloud.OK, 0, "");
                        break;
                    case "room-message":
                    case "room-notify":
                        IMNativeInterface.callLiveChatRoom(kind, json);
                        break;
                    case "kick":
                        if (NativeCloud.local == this) {
                            NativeCloud.local = null;
                        }
                        NativeCallBackHandler h = sHandler;
                        if (h != null) {
                            h.getAuthListener().onAuthEvent(NativeCloud.KICKED_OFF, json, h);
                        }
                        break;
                    default:
                        break;
                }
            });
        }
    }

    public static void setCallBackHandler(NativeCallBackHandler handler) {
        sHandler = handler;
    }

    public static void setUICallBack(IUICallBack callBack) {
        sUICallBack = callBack;
    }

    // ------------------------------------------------------------------ servers and settings

    /** Reads the server file (the first host and port in it); 0, or -1 when it names no server. */
    public static int setServerArr(String path, int sdkVersion, int type) {
        sSettings.put("sdkVersion", sdkVersion);
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            Matcher tag = Pattern.compile("<(?:host|ip|address)>\\s*([^<\\s]+)\\s*</").matcher(text);
            Matcher port = Pattern.compile("<port>\\s*(\\d+)\\s*</port>").matcher(text);
            Matcher pair = Pattern.compile("([A-Za-z0-9][A-Za-z0-9.-]*):(\\d{2,5})").matcher(text);
            if (tag.find() && port.find()) {
                sServer = new String[]{tag.group(1), port.group(1)};
            } else if (pair.find()) {
                sServer = new String[]{pair.group(1), pair.group(2)};
            } else {
                ECLogger.e(TAG, "no server in " + path);
                return -1;
            }
            sServerType = type;
            return 0;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "setServerArr " + path);
            return -1;
        }
    }

    public static int setInternalDNS(int mode, String dns, int port) {
        sDns = dns == null || dns.isEmpty() ? null : new String[]{dns, String.valueOf(port)};
        sSettings.put("dnsMode", mode);
        return 0;
    }

    public static int setDNS(int mode, String dns, int port, boolean https) {
        sSettings.put("balanceHttps", https);
        return setInternalDNS(mode, dns, port);
    }

    public static void setSdkVersion(int version) {
        sSettings.put("sdkVersion", version);
    }

    public static int setHttpsPort(int isOpen, int userMode, int passwordMode) {
        sSettings.put("https", new int[]{isOpen, userMode, passwordMode});
        return 0;
    }

    public static void setFrontToBack(boolean front) {
        sSettings.put("front", front);
    }

    public static void setKeepAliveTimeout(int keepAlive, int retry) {
        sSettings.put("keepAlive", new int[]{keepAlive, retry});
    }

    public static void setTimeOutAckResp(int ack, int resp) {
        sSettings.put("ackResp", new int[]{ack, resp});
    }

    public static void setMediaPacketTimeout(int threshold) {
        sSettings.put("mediaPacketTimeout", threshold);
    }

    public static void setTimeOutFileResp(int timeout) {
        sSettings.put("fileResp", timeout);
    }

    public static int setCycleKeepAlive(boolean enable) {
        sSettings.put("cycleKeepAlive", enable);
        return 0;
    }

    public static int enableSecureTansport(boolean enable, boolean sendHash, boolean session) {
        sSettings.put("secure", new boolean[]{enable, sendHash, session});
        return 0;
    }

    public static int setNetworkProxy(String host, int port, int type, String user, String password, int extend) {
        sSettings.put("proxy", Arrays.asList(host, port, type, user, password, extend));
        return 0;
    }

    public static int getSerialNumber() {
        return NativeCloud.serial();
    }

    public static String queryErrorDescribe(int error) {
        switch (error) {
            case NativeCloud.NOT_CONNECTED: return "not connected";
            case NativeCloud.BAD_ARGUMENT: return "bad argument";
            case NativeCloud.BAD_ACCOUNT: return "unknown or empty account";
            case NativeCloud.UNKNOWN_GROUP: return "unknown group";
            case NativeCloud.NO_SERVER: return "no server configured";
            case NativeCloud.FILE_MISSING: return "file missing";
            case NativeCloud.KICKED_OFF: return "account logged in on another device";
            case NativeCloud.VIDEO_ALREADY_REQUESTED: return "member video already requested";
            case NativeCloud.VIDEO_NOT_REQUESTED: return "member video not requested";
            case NativeCloud.UNKNOWN_CONFERENCE: return "unknown conference";
            case NativeCloud.NOT_CONFERENCE_MEMBER: return "not a member of the conference";
            case NativeCloud.NOT_LIVING: return "conference not living";
            case NativeCloud.UNKNOWN_PATH: return "unknown request path";
            case NativeCloud.UNKNOWN_ROOM: return "unknown live chat room";
            case NativeCloud.NOT_IN_ROOM: return "not in the live chat room";
            case NativeCloud.MUTED: return "muted in the live chat room";
            case NativeCloud.ALL_MUTED: return "the live chat room is all muted";
            case NativeCloud.KICKED: return "kicked from the live chat room";
            default: return "";
        }
    }

    // ------------------------------------------------------------------ login

    public static String connectToCCP(String userid, String token, String appkey, int target, String deviceToken,
                                      int netType, int mode, int authType, String timestamp, String pkgName,
                                      String lang, String subDevice, String relogin, String reloginExtra) {
        final NativeCallBackHandler h = sHandler;
        if (h == null) {
            return RetValueSerialNumber.from(NativeCloud.NOT_CONNECTED);
        }
        int sn = NativeCloud.serial();
        NativeCloud.post(() -> {
            NativeCallBackHandler.OnAuthListener listener = h.getAuthListener();
            String[] server = sServer != null ? sServer : sDns;
            if (server == null) {
                listener.onAuthEvent(NativeCloud.NO_SERVER, "", h);
                return;
            }
            if (userid == null || userid.isEmpty() || appkey == null || appkey.isEmpty()) {
                listener.onAuthEvent(NativeCloud.BAD_ACCOUNT, "", h);
                return;
            }
            listener.onLVSResult(server[0], Integer.parseInt(server[1]), sServerType);
            NativeCloud.Device old = NativeCloud.local;
            if (old != null) {
                NativeCloud.detach(old);
            }
            LocalDevice device = new LocalDevice(userid);
            NativeCloud.local = device;
            NativeCloud.attach(device);
            JSONObject reason = NativeCloud.obj("personVersion", NativeCloud.personVersion(userid),
                    "softVersion", "", "updateMode", 0, "updateDesc", "", "kickoff", 0, "kickoffText", "");
            listener.onAuthEvent(NativeCloud.OK, reason.toString(), h);
        });
        return NativeCloud.accepted(sn);
    }

    public static int disConnectToCCP() {
        NativeCloud.post(() -> {
            NativeCloud.Device device = NativeCloud.local;
            NativeCloud.local = null;
            if (device != null) {
                NativeCloud.detach(device);
            }
            NativeCallBackHandler h = sHandler;
            if (h != null) {
                h.getAuthListener().onLogout(true);
            }
        });
        return 0;
    }

    // ------------------------------------------------------------------ account data

    /** json {"nickName", ...}: stored as the connected account's person info; answered with its new version. */
    public static String setPersonInfo(String json) {
        final JSONObject info = NativeCloud.json(json);
        if (info == null) {
            return RetValueSerialNumber.from(NativeCloud.BAD_ARGUMENT);
        }
        return NativeCloud.request(d -> d.setPersonInfo(info), (sn, r) -> {
            NativeCallBackHandler h = sHandler;
            if (h != null) {
                h.onSetPersonInfo(sn, r.code, r.code == NativeCloud.OK ? Integer.parseInt(r.json) : 0);
            }
        });
    }

    public static String getPersonInfo(String account) {
        return NativeCloud.request(d -> d.getPersonInfo(account), (sn, r) -> {
            NativeCallBackHandler h = sHandler;
            if (h != null) {
                h.onGetPersonInfo(sn, r.code, r.json);
            }
        });
    }

    public static String getUserState(String[] contacts) {
        return NativeCloud.request(d -> d.userStates(contacts),
                (sn, r) -> NativeCloud.invoke(sHandler, "onGetUserState", sn, r.code, r.json));
    }

    public static String publishPresence(int type, int presence, String extra) {
        return NativeCloud.request(d -> {
            sSettings.put("presence:" + d.account, presence);
            return new NativeCloud.Result(NativeCloud.OK, null);
        }, (sn, r) -> NativeCloud.invoke(sHandler, "onPublishPresence", sn, r.code));
    }

    public static String setOnlineSubState(int subState) {
        return NativeCloud.request(d -> {
            sSettings.put("subState:" + d.account, subState);
            return new NativeCloud.Result(NativeCloud.OK, null);
        }, (sn, r) -> NativeCloud.invoke(sHandler, "onSetOnlineSubState", sn, r.code));
    }

    /** The devices of the connected account that are online: {"devices":[{"userId","deviceType"}]}. */
    public static String getOnlineMultiDevice() {
        NativeCloud.Device device = NativeCloud.local;
        org.json.JSONArray devices = new org.json.JSONArray();
        if (device != null) {
            devices.put(NativeCloud.obj("userId", device.account, "deviceType", "Android"));
        }
        return NativeCloud.obj("devices", devices).toString();
    }

    public static int reportDeviceInfo(String a, String b, String c, String d, String e, String f, int g, int h) {
        sSettings.put("deviceInfo", Arrays.asList(a, b, c, d, e, f, g, h));
        return 0;
    }

    public static int reportDeviceToken(String token, int type) {
        sSettings.put("deviceToken:" + type, token);
        return 0;
    }

    // ------------------------------------------------------------------ conferences

    /** A typed conference request ("Conference/Create", "Conference/Join", ...), answered on the IUICallBack method of its path. */
    public static String conferenceRequest(final String path, String body) {
        return NativeCloud.request(d -> d.conference(path, body), (sn, r) -> {
            IUICallBack cb = sUICallBack;
            if (cb == null) {
                ECLogger.e(TAG, "no IUICallBack for " + path);
                return;
            }
            switch (path.replaceFirst("\\?.*$", "").replaceFirst("^/+", "").replaceFirst("^REST/", "")) {
                case "Conference/Create": cb.onCreateMeeting(sn, r.code, r.json); break;
                case "Conference/Join": cb.onMemberJoinConference(sn, r.code, r.json); break;
                case "Conference/Quit": cb.onMemberQuitConference(sn, r.code, r.json); break;
                case "Conference/Get": cb.onGetConferenceInfo(sn, r.code, r.json); break;
                case "Conference/Delete": cb.onDeleteMeeting(sn, r.code, r.json); break;
                case "Conference/Members": cb.onGetConferenceMemberInfoList(sn, r.code, r.json); break;
                case "Conference/HistoryMembers": cb.onGetHistoryConferenceMemberInfoList(sn, r.code, r.json); break;
                case "Conference/MediaControl": cb.onConferenceMediaControl(sn, r.code, r.json); break;
                case "Conference/Kick": cb.onConferenceKickoutMember(sn, r.code, r.json); break;
                case "Conference/PublishVideo": cb.onConferenceStartPublishVideo(sn, r.code, r.json); break;
                case "Conference/CancelVideo": cb.onConferenceStopPublishVideo(sn, r.code, r.json); break;
                case "Conference/PublishVoice": cb.onConferenceStartPublishVoice(sn, r.code, r.json); break;
                case "Conference/CancelVoice": cb.onConferenceStopPublishVoice(sn, r.code, r.json); break;
                case "Conference/SendCmd": cb.onConferenceSendCmd(sn, r.code, r.json); break;
                default: cb.onConferenceCommon(sn, r.code, r.json); break;
            }
        });
    }

    /** Any conference REST path (e.g. "/REST/Conference/Live/Start?source=SDK"), answered on onConferenceCommon. */
    public static String conferenceCommonByPath(String restPath, String body) {
        return NativeCloud.request(d -> d.conference(restPath, body), (sn, r) -> {
            IUICallBack cb = sUICallBack;
            if (cb != null) {
                cb.onConferenceCommon(sn, r.code, r.json);
            }
        });
    }

    /** Starts (request) or stops watching a member's video; 200, 171557 when already requested, or an error code. */
    public static int requestMemberVideo(String confId, String account, int sourceType, boolean request) {
        NativeCloud.Device device = NativeCloud.local;
        if (device == null) {
            return NativeCloud.NOT_CONNECTED;
        }
        return device.requestMemberVideo(confId, account, sourceType, request);
    }
}
