/*
 * Bridges the app-facing live chat room API and the ILiveChatRoom service. Each request (join,
 * exit, send, forbid, kick) validates its input, calls the service and parses the returned
 * "ret|serial" string with RetValueSerialNumber. An accepted call stores its target object and
 * listener in CallBackMgr under that serial, while a rejection is reported at once through the
 * listener on the UI thread. The service later calls onLiveChatRoomResult with the same serial,
 * which looks up the stored entry and dispatches by listener type. Incoming messages and notices
 * go to the single OnLiveChatRoomListener the app sets, and are dropped while it is null.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天室接口实现：请求交给聊天室服务，结果按流水号回调；收到的消息与通知在主线程交给应用监听
 */
public class LiveChatRoomManagerImpl implements ECLiveChatRoomManager, LiveChatRoomCallBack {

    private static final String TAG = ECLogger.getLogger(LiveChatRoomManagerImpl.class);

    private final ILiveChatRoom mService;
    /**
     * Volatile so a listener set on one thread is seen by callbacks arriving on another; each
     * callback copies it into a local once, so the null check and the posted call use the same
     * object.
     */
    private volatile OnLiveChatRoomListener mListener;

    /**
     * Registers this object as the service callback so results, messages and notices arrive here;
     * a failed registration is only logged. With a null service no callback is registered, and
     * every request fails locally with 170012.
     */
    public LiveChatRoomManagerImpl(ILiveChatRoom service) {
        this.mService = service;
        if (service != null) {
            try {
                service.setCallback(this);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "setCallback");
            }
        }
    }

    /**
     * A null wrapper counts as on, so notifications are the default; otherwise only the
     * ECNotifyOption_ON option yields true.
     */
    private static boolean notifyOn(ECLiveNotifyWrapper notify) {
        return notify == null || notify.getOption() == ECLiveEnums.ECNotifyOption.ECNotifyOption_ON;
    }

    /** @return 0 已受理，否则错误码 */
    private static int accept(String ret, Object obj, IListener listener) {
        // For "200|17" the target object and listener are stored under serial 17 for
        // onLiveChatRoomResult, and 0 is returned; for a bare "170012" nothing is stored and
        // 170012 is returned, which the caller then reports at once.
        RetValueSerialNumber sn = RetValueSerialNumber.from(ret);
        if (sn.isRetTrue()) {
            CallBackMgr.putServiceCallback(sn, new CallBackMgr.ServiceCallbackEntry(obj, listener));
            return 0;
        }
        return sn.getRetvalue();
    }

    /**
     * With a null listener the failure is dropped without any report.
     */
    private static void postResult(final ECLiveCallBack.OnLiveResultListener listener, int code) {
        if (listener != null) {
            final ECError error = ECSDKUtils.buildError(code);
            ECHandlerHelper.postRunnOnUI(() -> listener.onResult(error));
        }
    }

    @Override
    public void setOnLiveChatRoomListener(OnLiveChatRoomListener listener) {
        mListener = listener;
    }

    @Override
    public void joinLiveChatRoom(final String roomId, ECLiveChatRoomMemberInfoBuilder memberInfo, ECLiveNotifyWrapper notify,
                                 final ECLiveCallBack.OnEnterLiveChatRoomListener listener) {
        // The 170012 default covers a blank roomId or a missing service, both of which skip the
        // service call entirely; a RemoteException switches the code to 170000. The other request
        // methods follow the same pattern.
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(roomId) && mService != null) {
            try {
                // Null member info sends an empty nickname and extension; the roomId is stored so
                // that onLiveChatRoomResult can fill room.roomId when the reply omits it.
                ret = accept(mService.joinLiveChatRoom(roomId,
                        memberInfo == null ? "" : ECSDKUtils.nullAsNil(memberInfo.getNickName()),
                        memberInfo == null ? "" : ECSDKUtils.nullAsNil(memberInfo.getInfoExt()),
                        notifyOn(notify)), roomId, listener);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "joinLiveChatRoom");
                ret = 170000;
            }
        }
        // Only failures are posted here, with a null room and member; success is reported later by
        // onLiveChatRoomResult.
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postRunnOnUI(() -> listener.onEnterResult(error, null, null));
        }
    }

    @Override
    public void exitLiveChatRoom(String roomId, ECLiveNotifyWrapper notify, ECLiveCallBack.OnLiveResultListener listener) {
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(roomId) && mService != null) {
            try {
                ret = accept(mService.exitLiveChatRoom(roomId, notifyOn(notify)), roomId, listener);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "exitLiveChatRoom");
                ret = 170000;
            }
        }
        if (ret != 0) {
            postResult(listener, ret);
        }
    }

    @Override
    public void sendLiveChatRoomMessage(final ECMessage message, final ECLiveCallBack.OnSendLiveChatRoomMessageListener listener) {
        int ret = 170012;
        // Only text and command bodies carry sendable text; any other body, or a null message,
        // leaves text null and fails with 170012 without calling the service.
        String text = null;
        if (message != null && message.getBody() instanceof ECTextMessageBody) {
            text = ((ECTextMessageBody) message.getBody()).getMessage();
        } else if (message != null && message.getBody() instanceof ECCmdMessageBody) {
            text = ((ECCmdMessageBody) message.getBody()).getMessage();
        }
        if (message != null && text != null && !ECSDKUtils.isNullOrNil(message.getTo()) && mService != null) {
            try {
                JSONObject json = new JSONObject();
                // The type travels as its ECMessage.Type ordinal, and onLiveChatRoomMessage maps
                // incoming types back the same way, so the constant order of that enum is part of
                // the wire format.
                json.put("type", message.getType().ordinal());
                json.put("text", text);
                json.put("userData", ECSDKUtils.nullAsNil(message.getUserData()));
                json.put("nickName", ECSDKUtils.nullAsNil(message.getNickName()));
                // SENDING is set before the call. The message itself is the stored callback
                // object, so the result handler can later set its server id, time and final
                // status.
                message.setMsgStatus(ECMessage.MessageStatus.SENDING);
                ret = accept(mService.sendLiveChatRoomMessage(message.getTo(), json.toString()), message, listener);
            } catch (RemoteException | JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "sendLiveChatRoomMessage");
                ret = 170000;
            }
        }
        // Any local failure marks the message FAILED; a null message still produces onSendResult,
        // with a null message, when a listener is given.
        if (ret != 0) {
            if (message != null) {
                message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            }
            if (listener != null) {
                final ECError error = ECSDKUtils.buildError(ret);
                ECHandlerHelper.postRunnOnUI(() -> listener.onSendResult(error, message));
            }
        }
    }

    @Override
    public void forbidLiveChatRoomMember(String roomId, String userId, ECLiveControlOption option, ECLiveNotifyWrapper notify,
                                         ECLiveCallBack.OnLiveResultListener listener) {
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(roomId) && !ECSDKUtils.isNullOrNil(userId) && option != null && mService != null) {
            // 0 禁言，1 解除禁言
            int state = option.getState() == ECLiveEnums.ECState.EC_STATE_Mute ? 0 : 1;
            try {
                ret = accept(mService.forbidLiveChatRoomMember(roomId, userId, option.getTime(), state), userId, listener);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "forbidLiveChatRoomMember");
                ret = 170000;
            }
        }
        if (ret != 0) {
            postResult(listener, ret);
        }
    }

    @Override
    public void kickLiveChatRoomMember(String roomId, String userId, ECLiveNotifyWrapper notify,
                                       ECLiveCallBack.OnLiveResultListener listener) {
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(roomId) && !ECSDKUtils.isNullOrNil(userId) && mService != null) {
            try {
                ret = accept(mService.kickLiveChatRoomMember(roomId, userId, 0), userId, listener);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "kickLiveChatRoomMember");
                ret = 170000;
            }
        }
        if (ret != 0) {
            postResult(listener, ret);
        }
    }

    // ---- LiveChatRoomCallBack ----

    @Override
    public void onLiveChatRoomResult(int serialNumber, final int reason, String json) {
        // A serial with no stored entry is logged and dropped, so no listener hears about that
        // result.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber);
        if (entry == null) {
            ECLogger.e(TAG, "notify UI error callback null , serialNum %d", serialNumber);
            return;
        }
        JSONObject result;
        try {
            // Empty or malformed JSON becomes an empty object, so the opt reads below fall back to
            // their defaults.
            result = ECSDKUtils.isNullOrNil(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "onLiveChatRoomResult");
            result = new JSONObject();
        }
        final ECError error = ECSDKUtils.buildError(reason);
        // Branches are tried in order, so a listener implementing several of these interfaces is
        // handled as the first match.
        if (entry.listener instanceof ECLiveCallBack.OnEnterLiveChatRoomListener) {
            final ECLiveCallBack.OnEnterLiveChatRoomListener l = (ECLiveCallBack.OnEnterLiveChatRoomListener) entry.listener;
            ECLiveChatRoom room = null;
            ECLiveChatRoomMember member = null;
            // Only reason 200 builds the room and member. For example, {"onLineCount":5} yields
            // the requested roomId, onLineCount 5 and a null member, because no member object came
            // back.
            if (reason == 200) {
                room = new ECLiveChatRoom();
                room.roomId = result.optString("roomId", (String) entry.obj);
                room.onLineCount = result.optInt("onLineCount");
                JSONObject m = result.optJSONObject("member");
                if (m != null) {
                    member = new ECLiveChatRoomMember(m.optString("userId"), m.optBoolean("mute"));
                }
            }
            final ECLiveChatRoom fRoom = room;
            final ECLiveChatRoomMember fMember = member;
            ECHandlerHelper.postRunnOnUI(() -> l.onEnterResult(error, fRoom, fMember));
        } else if (entry.listener instanceof ECLiveCallBack.OnSendLiveChatRoomMessageListener) {
            final ECLiveCallBack.OnSendLiveChatRoomMessageListener l = (ECLiveCallBack.OnSendLiveChatRoomMessageListener) entry.listener;
            final ECMessage message = (ECMessage) entry.obj;
            // On 200 the reply's msgId and time replace the local ones, falling back to the
            // current id and the current clock; any other reason leaves them unchanged and marks
            // the message FAILED.
            if (reason == 200) {
                message.setMsgId(result.optString("msgId", message.getMsgId()));
                message.setMsgTime(result.optLong("time", System.currentTimeMillis()));
            }
            message.setMsgStatus(reason == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
            ECHandlerHelper.postRunnOnUI(() -> l.onSendResult(error, message));
        } else if (entry.listener instanceof ECLiveCallBack.OnLiveResultListener) {
            final ECLiveCallBack.OnLiveResultListener l = (ECLiveCallBack.OnLiveResultListener) entry.listener;
            ECHandlerHelper.postRunnOnUI(() -> l.onResult(error));
        }
    }

    @Override
    public void onLiveChatRoomMessage(String json) {
        final OnLiveChatRoomListener l = mListener;
        if (l == null) {
            ECLogger.e(TAG, "live chat room message dropped , listener null");
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            ECMessage.Type[] types = ECMessage.Type.values();
            // A missing type means TXT, and an ordinal outside the enum, such as -1, also falls
            // back to TXT; only CMD gets a command body, and all other types get a text body.
            int type = object.optInt("type", ECMessage.Type.TXT.ordinal());
            ECMessage.Type msgType = type >= 0 && type < types.length ? types[type] : ECMessage.Type.TXT;
            final ECMessage message = ECMessage.createECMessage(msgType);
            String text = object.optString("text");
            message.setBody(msgType == ECMessage.Type.CMD ? new ECCmdMessageBody(text) : new ECTextMessageBody(text));
            message.setMsgId(object.optString("msgId"));
            message.setFrom(object.optString("from"));
            // The roomId fills both the recipient and the session id, so received messages group
            // by room.
            message.setTo(object.optString("roomId"));
            message.setSessionId(object.optString("roomId"));
            message.setNickName(object.optString("nickName"));
            message.setUserData(object.optString("userData"));
            // Absent fields become empty strings or time 0; JSON that fails to parse drops the
            // message after logging.
            message.setMsgTime(object.optLong("time"));
            message.setDirection(ECMessage.Direction.RECEIVE);
            message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
            ECHandlerHelper.postRunnOnUI(() -> l.OnReceiveLiveChatRoomMessage(message));
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "onLiveChatRoomMessage");
        }
    }

    @Override
    public void onLiveChatRoomNotify(String json) {
        final OnLiveChatRoomListener l = mListener;
        if (l == null) {
            ECLogger.e(TAG, "live chat room notify dropped , listener null");
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // noticeType is required and must equal an ECNoticeType constant name. A missing key
            // throws JSONException and an unknown name throws IllegalArgumentException; both are
            // caught below, so the notice is logged and dropped.
            ECLiveEnums.ECNoticeType type = ECLiveEnums.ECNoticeType.valueOf(object.getString("noticeType"));
            final ECLiveChatRoomNotification notification = new ECLiveChatRoomNotification(type,
                    object.optString("roomId"), object.optString("member"), object.optString("nickName"),
                    object.optInt("memberCount"));
            ECHandlerHelper.postRunnOnUI(() -> l.OnReceiveLiveChatRoomNotification(notification));
        } catch (JSONException | IllegalArgumentException e) {
            ECLogger.printErrStackTrace(TAG, e, "onLiveChatRoomNotify");
        }
    }
}
