/*
 * Builds a REST-style path and a JSON body for each conference operation and hands both to the
 * meeting service through request. On acceptance, request registers the caller's listener with
 * CallBackMgr under the returned serial number, so the later result can find it. Every JSON body
 * built here starts from body, which holds the conference id and the current user id; pageBody,
 * voiceBody and accounts add paging, type and member-account fields. When validation fails, the
 * service is absent, the remote call throws or the service refuses, the method posts the error to
 * the listener through post instead of registering it. The two auto-control flags are instance
 * state read only when the join body is built. Member-video calls skip the callback path and
 * return the service's int directly.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceVideoInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 会议接口实现：请求以 REST 路径与 JSON 交给会议服务，结果按流水号登记的监听由 UICallBackHandler 回调；
 * 请求未被受理时直接在主线程回调错误
 */
public class ConferenceManagerImpl implements ECConferenceManager {

    /**
     * Log tag shared by every ECLogger.printErrStackTrace call below, so failures from any
     * operation in this class are logged under one tag.
     */
    private static final String TAG = ECLogger.getLogger(ConferenceManagerImpl.class);

    /**
     * Path strings passed as the first argument of conferenceRequest; each of the thirteen request
     * methods below uses exactly one of them, so changing a value changes which path that
     * operation sends.
     */
    static final String PATH_CREATE = "Conference/Create";
    static final String PATH_JOIN = "Conference/Join";
    static final String PATH_QUIT = "Conference/Quit";
    static final String PATH_GET = "Conference/Get";
    static final String PATH_MEMBERS = "Conference/Members";
    static final String PATH_HISTORY_MEMBERS = "Conference/HistoryMembers";
    static final String PATH_MEDIA_CONTROL = "Conference/MediaControl";
    static final String PATH_KICK = "Conference/Kick";
    static final String PATH_PUBLISH_VIDEO = "Conference/PublishVideo";
    static final String PATH_CANCEL_VIDEO = "Conference/CancelVideo";
    static final String PATH_PUBLISH_VOICE = "Conference/PublishVoice";
    static final String PATH_CANCEL_VOICE = "Conference/CancelVoice";
    static final String PATH_SEND_CMD = "Conference/SendCmd";

    /**
     * Remote meeting service whose calls can throw RemoteException; it may be null, which request
     * and memberVideo turn into code 170000 instead of a crash.
     */
    private final IMeetingService mMeetingService;
    /**
     * Used only by setConferenceListener; when it is null that setter does nothing.
     */
    private final IMeeting mMeeting;
    /**
     * Both flags start false and are read only while joinConference builds its body, so a change
     * reaches the next join request, not one already sent.
     */
    private boolean mAutoMediaControl = false;
    private boolean mAutoVoiceControl = false;

    public ConferenceManagerImpl(IMeetingService meetingService, IMeeting meeting) {
        this.mMeetingService = meetingService;
        this.mMeeting = meeting;
    }

    /**
     * 发出请求并登记回调
     *
     * @return 0 表示已受理，否则为错误码
     */
    private int request(String path, JSONObject body, Object obj, IListener listener) {
        // With no service the request is not attempted and no listener is registered; the public
        // caller then posts 170000 to its listener.
        if (mMeetingService == null) {
            return 170000;
        }
        try {
            // The body is serialized at this point, so any field a JSONException skipped in a
            // builder is simply absent. The service's return value is unpacked by
            // RetValueSerialNumber.from into an accept flag, a code and the key used for
            // registration.
            RetValueSerialNumber sn = RetValueSerialNumber.from(mMeetingService.conferenceRequest(path, body.toString()));
            if (sn.isRetTrue()) {
                // Registration happens only on acceptance, pairing the serial number with obj and
                // listener. The result handler therefore gets back the caller's own object: the
                // conference info for create, the join info for join, and the conference id string
                // for the other operations.
                CallBackMgr.putServiceCallback(sn, new CallBackMgr.ServiceCallbackEntry(obj, listener));
                return 0;
            }
            // A refused request returns the service's own code unchanged; the public callers treat
            // any nonzero value as failure and post it.
            return sn.getRetvalue();
        } catch (RemoteException e) {
            // A remote failure is logged with the path and mapped to 170000, the same code a
            // missing service gets.
            ECLogger.printErrStackTrace(TAG, e, "request %s", path);
            return 170000;
        }
    }

    /**
     * Base of every JSON request built here. A null conference id goes through nullAsNil, and
     * member is the current user id read from UserAgent at call time. If put throws, the exception
     * is logged and the partly filled object is still returned.
     */
    private static JSONObject body(String conferenceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("confId", ECSDKUtils.nullAsNil(conferenceId));
            json.put("member", UserAgent.getUserid());
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "body");
        }
        return json;
    }

    /**
     * Reduces members to a JSON array of account ids in list order. Null entries and entries whose
     * getMember is null are skipped, so [A, null, B] gives two elements. A null list gives an
     * empty array.
     */
    private static JSONArray accounts(List<ECConferenceMemberInfo> members) {
        JSONArray array = new JSONArray();
        if (members != null) {
            for (ECConferenceMemberInfo m : members) {
                if (m != null && m.getMember() != null) {
                    array.put(ECSDKUtils.nullAsNil(m.getMember().getAccountId()));
                }
            }
        }
        return array;
    }

    /**
     * Every failure callback in this class goes through ECHandlerHelper.postRunnOnUI here, so
     * listeners are invoked on the UI thread rather than on the thread that called the public
     * method.
     */
    private static void post(Runnable r) {
        ECHandlerHelper.postRunnOnUI(r);
    }

    @Override
    public void setConferenceListener(OnConferenceListener listener) {
        // The listener is stored on mMeeting, not in this class; without a meeting the call is
        // silently ignored.
        if (mMeeting != null) {
            mMeeting.setConferenceListener(listener);
        }
    }

    @Override
    public void setConferenceAutoMediaControl(boolean auto) {
        // Only stored here; it is sent as autoMediaControl in the next joinConference body.
        mAutoMediaControl = auto;
    }

    @Override
    public void setConferenceAutoVoiceControl(boolean auto) {
        // Only stored here; it is sent as autoVoiceControl in the next joinConference body.
        mAutoVoiceControl = auto;
    }

    @Override
    public void createConference(ECConferenceInfo conference, int option1, int option2, String option3, String option4,
                                 String option5, int option6, int option7, int option8, int option9, int option10,
                                 int option11, int option12, final OnCreateConferenceListener listener) {
        // Starts as the invalid-argument code, so a null conference skips the request entirely and
        // reports 170012.
        int ret = 170012;
        if (conference != null) {
            // Unlike joinConference, create does not require an id; a missing one is sent through
            // nullAsNil.
            JSONObject json = body(conference.getConferenceId());
            try {
                json.put("confName", ECSDKUtils.nullAsNil(conference.getConfName()));
                json.put("ownerPassword", ECSDKUtils.nullAsNil(conference.getOwnerPassword()));
                json.put("appData", ECSDKUtils.nullAsNil(conference.getAppData()));
                json.put("maxMember", conference.getMaxMember());
                json.put("joinState", conference.getJoinState());
                json.put("chatInConf", conference.isChatInConf());
                json.put("version", conference.getVersion());
                // Enum fields are sent as ordinals, so reordering those enum constants changes the
                // numbers sent. A null type or voice mode leaves the key out of the body.
                if (conference.getConfType() != null) {
                    json.put("confType", conference.getConfType().ordinal());
                }
                if (conference.getVoiceMode() != null) {
                    json.put("voiceMode", conference.getVoiceMode().ordinal());
                }
                // creator holds the same current user id that body already put under member.
                json.put("creator", UserAgent.getUserid());
                // The twelve options are packed by position into one array, with option1 at index
                // 0 through option12 at index 11, mixing ints and strings as declared.
                json.put("options", new JSONArray().put(option1).put(option2).put(option3).put(option4).put(option5)
                        .put(option6).put(option7).put(option8).put(option9).put(option10).put(option11).put(option12));
            } catch (JSONException e) {
                // Only logged; the request still goes out with whatever fields were added before
                // the failing put.
                ECLogger.printErrStackTrace(TAG, e, "createConference");
            }
            // The conference object itself is registered as the callback object, so the success
            // path can return the same instance.
            ret = request(PATH_CREATE, json, conference, listener);
        }
        // Any nonzero code from validation, a missing service, a remote failure or a service
        // refusal ends here; with a null listener the failure is dropped silently.
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            // The error is built on the calling thread and captured by the lambda, which hands
            // back the caller's conference, possibly null, alongside it.
            post(() -> listener.onCreateConference(error, conference));
        }
    }

    @Override
    public void joinConference(ECConferenceJoinInfo joinInfo, int inviteType, int confMode, final OnJoinOrQuitConferenceListener listener) {
        int ret = 170012;
        // Join requires a join info with a non-empty conference id; either missing yields 170012
        // without touching the service.
        if (joinInfo != null && !ECSDKUtils.isNullOrNil(joinInfo.getConferenceId())) {
            JSONObject json = body(joinInfo.getConferenceId());
            try {
                json.put("userName", ECSDKUtils.nullAsNil(joinInfo.getUserName()));
                json.put("joinState", joinInfo.getJoinState());
                json.put("inviteType", inviteType);
                json.put("mode", confMode);
                // The flags are copied into the body at this moment, so later setter calls do not
                // alter a join already requested.
                json.put("autoMediaControl", mAutoMediaControl);
                json.put("autoVoiceControl", mAutoVoiceControl);
            } catch (JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "joinConference");
            }
            ret = request(PATH_JOIN, json, joinInfo, listener);
        }
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            // The failure path passes null as the second argument, so listeners must not expect a
            // result object on error.
            post(() -> listener.onResult(error, null));
        }
    }

    @Override
    public void quitConference(String conferenceId, final OnJoinOrQuitConferenceListener listener) {
        // A null or empty id short-circuits to 170012 before any body is built; otherwise the id
        // string is the callback object.
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012 : request(PATH_QUIT, body(conferenceId), conferenceId, listener);
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onResult(error, null));
        }
    }

    @Override
    public void getConference(String conferenceId, OnGetConferenceListener listener) {
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012 : request(PATH_GET, body(conferenceId), conferenceId, listener);
        if (ret != 0 && listener != null) {
            // Uses the named GetConferenceError runnable instead of a lambda; it is only posted
            // once the listener is known to be non-null.
            post(new GetConferenceError(this, listener, ECSDKUtils.buildError(ret)));
        }
    }

    /**
     * A null filter sends page 0 and size 0; otherwise the filter's number and size go out
     * unchanged, with no range check here.
     */
    private JSONObject pageBody(String conferenceId, ECConferenceFilterInfo filter) {
        JSONObject json = body(conferenceId);
        try {
            json.put("page", filter == null ? 0 : filter.getNumber());
            json.put("size", filter == null ? 0 : filter.getSize());
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "pageBody");
        }
        return json;
    }

    @Override
    public void getMemberListOfConference(String conferenceId, ECConferenceFilterInfo filter, final OnGetMembersListener listener) {
        // Only the id is validated; the filter may be null and is handled by pageBody.
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012
                : request(PATH_MEMBERS, pageBody(conferenceId, filter), conferenceId, listener);
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onGetMember(error, null));
        }
    }

    @Override
    public void getHistoryMemberListOfConference(String conferenceId, String member, int state, ECConferenceFilterInfo filter,
                                                 final OnGetMembersListener listener) {
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(conferenceId)) {
            JSONObject json = pageBody(conferenceId, filter);
            try {
                // A null member filter is sent through nullAsNil, and state is sent exactly as
                // given.
                json.put("queryMember", ECSDKUtils.nullAsNil(member));
                json.put("state", state);
            } catch (JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "getHistoryMemberListOfConference");
            }
            ret = request(PATH_HISTORY_MEMBERS, json, conferenceId, listener);
        }
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onGetMember(error, null));
        }
    }

    @Override
    public void conferenceMediaControl(ECConferenceEnums.ECControlMediaAction action, String conferenceId, int isAllMember,
                                       int stated, List<ECConferenceMemberInfo> members, final OnConferenceMediaControlListener listener) {
        int ret = 170012;
        // Both action and id are required. members may be null, which accounts turns into an empty
        // array.
        if (action != null && !ECSDKUtils.isNullOrNil(conferenceId)) {
            JSONObject json = body(conferenceId);
            try {
                // The action's getValue result is sent, not its ordinal, unlike the enums in
                // createConference.
                json.put("action", action.getValue());
                json.put("isAllMember", isAllMember);
                // The stated argument goes out under the key changeable.
                json.put("changeable", stated);
                json.put("members", accounts(members));
            } catch (JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "conferenceMediaControl");
            }
            ret = request(PATH_MEDIA_CONTROL, json, conferenceId, listener);
        }
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onHandleMeidaControlInConference(error));
        }
    }

    @Override
    public void kickMembers(List<ECConferenceMemberInfo> members, String conferenceId, String appData, final OnKickMemberListener listener) {
        int ret = 170012;
        // Unlike media control, kicking also requires the members list to pass isNullOrNil; a null
        // list yields 170012 without a request.
        if (!ECSDKUtils.isNullOrNil(members) && !ECSDKUtils.isNullOrNil(conferenceId)) {
            JSONObject json = body(conferenceId);
            try {
                json.put("members", accounts(members));
                // appData is sent under the key userData.
                json.put("userData", ECSDKUtils.nullAsNil(appData));
            } catch (JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "kickMembers");
            }
            ret = request(PATH_KICK, json, conferenceId, listener);
        }
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onKickMembers(error));
        }
    }

    @Override
    public void publishVideoInConference(String conferenceId, final OnPublishVideoInConferenceListener listener) {
        // Publishing and cancelling video send the same base body and differ only in path and
        // callback method.
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012 : request(PATH_PUBLISH_VIDEO, body(conferenceId), conferenceId, listener);
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onVideoStatusInConference(error));
        }
    }

    @Override
    public void cancelVideoInConference(String conferenceId, final OnCancelPublishVideoInConferenceListener listener) {
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012 : request(PATH_CANCEL_VIDEO, body(conferenceId), conferenceId, listener);
        if (ret != 0 && listener != null) {
            final ECError error = ECSDKUtils.buildError(ret);
            post(() -> listener.onStopVideoStatusInConference(error));
        }
    }

    /**
     * Adds the caller's type unchanged to the base body; publish and cancel voice both build their
     * bodies here.
     */
    private JSONObject voiceBody(String conferenceId, int type) {
        JSONObject json = body(conferenceId);
        try {
            json.put("type", type);
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "voiceBody");
        }
        return json;
    }

    @Override
    public void publishVoiceInConference(String conferenceId, int type, OnPublishVoiceInConferenceListener listener) {
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012
                : request(PATH_PUBLISH_VOICE, voiceBody(conferenceId, type), conferenceId, listener);
        if (ret != 0 && listener != null) {
            // Posts the named runnable with the listener and the error built from the validation
            // or request code.
            post(new PublishVoiceError(this, listener, ECSDKUtils.buildError(ret)));
        }
    }

    @Override
    public void cancelVoiceInConference(String conferenceId, int type, OnCancelPublishVoiceInConferenceListener listener) {
        int ret = ECSDKUtils.isNullOrNil(conferenceId) ? 170012
                : request(PATH_CANCEL_VOICE, voiceBody(conferenceId, type), conferenceId, listener);
        if (ret != 0 && listener != null) {
            // Same failure pattern as publishing, reported through the cancel callback.
            post(new CancelVoiceError(this, listener, ECSDKUtils.buildError(ret)));
        }
    }

    @Override
    public void confserenceSendCmd(String conferenceId, boolean notify, String receivers, String cmdData,
                                   OnConferenceSendCmdListener listener) {
        int ret = 170012;
        // Only the id is validated; receivers and cmdData may be null and are sent through
        // nullAsNil.
        if (!ECSDKUtils.isNullOrNil(conferenceId)) {
            JSONObject json = body(conferenceId);
            try {
                // notify is sent as a JSON boolean.
                json.put("notify", notify);
                json.put("receivers", ECSDKUtils.nullAsNil(receivers));
                json.put("cmdData", ECSDKUtils.nullAsNil(cmdData));
            } catch (JSONException e) {
                ECLogger.printErrStackTrace(TAG, e, "confserenceSendCmd");
            }
            ret = request(PATH_SEND_CMD, json, conferenceId, listener);
        }
        if (ret != 0 && listener != null) {
            // Reports through SendCmdError, posted only when the listener is non-null.
            post(new SendCmdError(this, listener, ECSDKUtils.buildError(ret)));
        }
    }

    @Override
    public void conferenceCommonByPath(String path, String body, OnConferenceCommonListener listener) {
        // Stays 170012 when the path is empty and also when the service is null, so this method
        // reports 170012 where request would report 170000.
        int ret = 170012;
        if (!ECSDKUtils.isNullOrNil(path) && mMeetingService != null) {
            try {
                // Skips request and JSON building: the caller's raw body string goes to a separate
                // service method, with null passed through nullAsNil.
                RetValueSerialNumber sn = RetValueSerialNumber.from(mMeetingService.conferenceCommonByPath(path, ECSDKUtils.nullAsNil(body)));
                if (sn.isRetTrue()) {
                    // The path string is the callback object, and the early return means no error
                    // is posted on success.
                    CallBackMgr.putServiceCallback(sn, new CallBackMgr.ServiceCallbackEntry(path, listener));
                    return;
                }
                ret = sn.getRetvalue();
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "conferenceCommonByPath");
                ret = 170000;
            }
        }
        // Reached on every failure path; CommonByPathError reports the code together with an
        // empty-string result.
        if (listener != null) {
            post(new CommonByPathError(this, listener, ECSDKUtils.buildError(ret)));
        }
    }

    /**
     * Synchronous path: it validates the video info, then returns the service's int directly, with
     * no listener and no callback registration. Invalid input gives 170012; a missing service or a
     * remote failure gives 170000.
     */
    private int memberVideo(ECConferenceVideoInfo videoInfo, boolean request) {
        if (videoInfo == null || videoInfo.getMember() == null || ECSDKUtils.isNullOrNil(videoInfo.getConferenceId())) {
            return 170012;
        }
        if (mMeetingService == null) {
            return 170000;
        }
        // A null source type is sent as 0, the same number the first enum constant's ordinal
        // produces.
        int sourceType = videoInfo.getSourceType() == null ? 0 : videoInfo.getSourceType().ordinal();
        try {
            // request true asks for the member's video and false stops it; all three public video
            // calls go through this one service method.
            return mMeetingService.requestMemberVideo(videoInfo.getConferenceId(),
                    videoInfo.getMember().getAccountId(), sourceType, request);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "memberVideo");
            return 170000;
        }
    }

    @Override
    public int requestMemberVideoSSRC(ECConferenceVideoInfo videoInfo) {
        // The code comes straight from memberVideo; nothing is posted to the UI thread.
        return memberVideo(videoInfo, true);
    }

    /** 停止后重新请求 */
    @Override
    public int resetMemberVideoSSRC(ECConferenceVideoInfo videoInfo) {
        // The stop result is ignored, so the request is sent even if stopping failed, and only the
        // request's code is returned. With invalid input both calls return 170012 without reaching
        // the service.
        memberVideo(videoInfo, false);
        return memberVideo(videoInfo, true);
    }

    @Override
    public int stopRequestMemberVideoSSRC(ECConferenceVideoInfo videoInfo) {
        // Same validation and error codes as the request path, with the flag set to stop.
        return memberVideo(videoInfo, false);
    }

    /**
     * Runnable that reports the captured error to the delete-conference listener; run throws
     * NullPointerException if listener is null.
     */
    static class DeleteConferenceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnDeleteConferenceListener listener;
        final ECError error;

        /**
         * Stores its arguments as given without checks; the error is fixed here, so a posted
         * instance reports the code captured at construction.
         */
        DeleteConferenceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnDeleteConferenceListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The listener receives only the error, with no conference id.
            this.listener.onDeleteConference(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the update-conference listener; run throws
     * NullPointerException if listener is null.
     */
    static class UpdateConferenceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnUpdateConferenceListener listener;
        final ECError error;

        UpdateConferenceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnUpdateConferenceListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        /**
         * Like the delete runnable, only the error is passed to the listener.
         */
        public void run() {
            this.listener.onUpdateConference(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the app-setting listener; the settings argument is
     * always null, so callers must handle it.
     */
    static class GetAppSettingError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceGetAppSettingListener listener;
        final ECError error;

        GetAppSettingError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferenceGetAppSettingListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Reports the stored error, paired with no settings object.
            this.listener.onConferenceGetAppSetting(this.error,
                    null);
        }
    }

    /**
     * Runnable that passes the captured error to the lock-conference callback; run throws
     * NullPointerException if listener is null.
     */
    static class LockConferenceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnLockConferenceListener listener;
        final ECError error;

        LockConferenceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnLockConferenceListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The listener gets only the error.
            this.listener.onLockConference(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the room-list listener; the list argument is always
     * null, not an empty list.
     */
    static class GetRoomListError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnGetConferenceRoomListListener listener;
        final ECError error;

        GetRoomListError(ConferenceManagerImpl outer,
                ECConferenceManager.OnGetConferenceRoomListListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Passes the stored error with no list.
            this.listener.onGetConferenceRoomList(this.error, null);
        }
    }

    /**
     * Runnable that reports the captured error to the get-conference listener; the conference argument
     * is always null here.
     */
    static class GetConferenceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnGetConferenceListener listener;
        final ECError error;

        GetConferenceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnGetConferenceListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        /**
         * getConference posts this only after checking that the listener is non-null, so on that
         * path run cannot reach a null listener.
         */
        public void run() {
            this.listener.onGetConference(this.error, null);
        }
    }

    /**
     * Runnable that reports the captured error to the conditional-list callback; the result argument
     * is always null, never an empty list.
     */
    static class GetListWithConditionError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnGetConferenceListWithCondition listener;
        final ECError error;

        GetListWithConditionError(ConferenceManagerImpl outer,
                ECConferenceManager.OnGetConferenceListWithCondition listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The callback method name starts with a capital letter, as declared by the listener
            // type.
            this.listener.OnGetConferenceListWithCondition(this.error,
                    null);
        }
    }

    /**
     * Runnable that hands the captured error to the listener's voice-publish callback; all fields are
     * fixed at construction.
     */
    static class PublishVoiceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnPublishVoiceInConferenceListener listener;
        final ECError error;

        PublishVoiceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnPublishVoiceInConferenceListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // publishVoiceInConference posts this only with a non-null listener and a nonzero code
            // from validation or request.
            this.listener.onPublishVoiceInConference(this.error);
        }
    }

    /**
     * Runnable that passes the captured error to the cancel-publish-voice callback; listener and error
     * are set once and never replaced.
     */
    static class CancelVoiceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnCancelPublishVoiceInConferenceListener listener;
        final ECError error;

        CancelVoiceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnCancelPublishVoiceInConferenceListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // cancelVoiceInConference posts this under the same conditions as publishing, with its
            // own listener type.
            this.listener.onCancelPublishVoiceInConference(this.error);
        }
    }

    /**
     * Runnable that passes the captured error to the whiteboard start-or-stop callback; fields are
     * fixed at construction.
     */
    static class WhiteboardError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnStartOrStopWhiteboardListener listener;
        final ECError error;

        WhiteboardError(ConferenceManagerImpl outer,
                ECConferenceManager.OnStartOrStopWhiteboardListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Only the error is passed, so the listener cannot tell from this call whether start
            // or stop failed.
            this.listener.onStartOrStop(this.error);
        }
    }

    /**
     * Same listener type and call as the other whiteboard runnable; only the captured error differs
     * between instances.
     */
    static class OtherWhiteboardError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnStartOrStopWhiteboardListener listener;
        final ECError error;

        OtherWhiteboardError(ConferenceManagerImpl outer,
                ECConferenceManager.OnStartOrStopWhiteboardListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Behaves exactly like WhiteboardError.run; the caller decides which error each
            // instance carries.
            this.listener.onStartOrStop(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the history-conference update callback; run does
     * nothing but this call.
     */
    static class UpdateHistoryConferenceError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnUpdateiHistoryConferenceListener listener;
        final ECError error;

        UpdateHistoryConferenceError(ConferenceManagerImpl outer,
                ECConferenceManager.OnUpdateiHistoryConferenceListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The listener receives only the stored error.
            this.listener.onUpdateiHistoryConference(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the abstract-list listener; the list argument is
     * always null, never empty.
     */
    static class GetAbstractListError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnGetConferenceAbstractListListener listener;
        final ECError error;

        GetAbstractListError(ConferenceManagerImpl outer,
                ECConferenceManager.OnGetConferenceAbstractListListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Passes the stored error with no list.
            this.listener.onGetConferenceAbstractList(this.error, null);
        }
    }

    /**
     * Runnable that passes the captured error to the delete-abstract callback; listener and error are
     * set once at construction.
     */
    static class DeleteAbstractError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnDeleteConferenceAbstractListener listener;
        final ECError error;

        DeleteAbstractError(ConferenceManagerImpl outer,
                ECConferenceManager.OnDeleteConferenceAbstractListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The listener receives only the stored error.
            this.listener.onDeleteConferenceAbstract(this.error);
        }
    }

    /**
     * Runnable that reports the captured error to the update-abstract callback; the second argument is
     * always null, so listeners must handle it.
     */
    static class UpdateAbstractError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnUpdateConferenceAbstractListener listener;
        final ECError error;

        UpdateAbstractError(ConferenceManagerImpl outer,
                ECConferenceManager.OnUpdateConferenceAbstractListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Passes the stored error with no updated abstract.
            this.listener.onUpdateConferenceAbstract(this.error, null);
        }
    }

    /**
     * Runnable that passes the captured error to the send-command callback; fields are final and set
     * only in the constructor.
     */
    static class SendCmdError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceSendCmdListener listener;
        final ECError error;

        SendCmdError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferenceSendCmdListener listener,
                ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // confserenceSendCmd posts this only when the listener is non-null, carrying 170012
            // for a missing id or the code from request.
            this.listener.onConferenceSendCmd(this.error);
        }
    }

    /**
     * Runnable for the common conference callback; the second argument is always the empty string
     * here, never null.
     */
    static class CommonByPathError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceCommonListener listener;
        final ECError error;

        CommonByPathError(ConferenceManagerImpl outer, ECConferenceManager.OnConferenceCommonListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // conferenceCommonByPath posts this on every failure; the stored code may be 170012
            // even when the service itself was missing.
            this.listener.onConferenceCommon(this.error, "");
        }
    }

    /**
     * Runnable that reports the captured error and conference id to the start-live listener; the third
     * result argument is always null.
     */
    static class StartLiveError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferebceStartLiveListener listener;
        final ECError error;
        /**
         * Stored as given, possibly null, and passed back so the listener can tell which
         * conference the failure belongs to.
         */
        final String confId;

        StartLiveError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferebceStartLiveListener listener, ECError error, String confId) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
            this.confId = confId;
        }

        public void run() {
            // The conference id is passed back alongside the stored error.
            this.listener.onResult(this.error, this.confId, null);
        }
    }

    /**
     * No error is stored here; each run builds a fresh error from code 170002 and passes it with the
     * captured conference id.
     */
    static class StopLiveError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceStopLiveListener listener;
        final String confId;

        StopLiveError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferenceStopLiveListener listener, String confId) {
            this.outer = outer;
            this.listener = listener;
            this.confId = confId;
        }

        public void run() {
            // Because the error is built inside run, the error object is created on whichever
            // thread executes this runnable.
            this.listener.onResult(ECSDKUtils.buildError(170002), this.confId);
        }
    }

    /**
     * Each run builds a new error from code 170002 and reports it with the conference id; the URL
     * argument is always null.
     */
    static class GetPlayUrlError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceGetPlayUrlListener listener;
        final String confId;

        GetPlayUrlError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferenceGetPlayUrlListener listener, String confId) {
            this.outer = outer;
            this.listener = listener;
            this.confId = confId;
        }

        public void run() {
            // The conference id captured at construction is returned with the error.
            this.listener.onResult(ECSDKUtils.buildError(170002), this.confId, null);
        }
    }

    /**
     * Holds only the listener; each run reports a new error built from code 170002, never a passed-in
     * one.
     */
    static class SwitchMembersError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnConferenceSwitchMembersListener listener;

        SwitchMembersError(ConferenceManagerImpl outer,
                ECConferenceManager.OnConferenceSwitchMembersListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        public void run() {
            // The listener's only argument is the error.
            this.listener.onResult(ECSDKUtils.buildError(170002));
        }
    }

    /**
     * Holds only the listener; run reports an error built from code 170002 and always passes null as
     * the second argument.
     */
    static class SetMemberRoleError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnSetMemberRoleListener listener;

        SetMemberRoleError(ConferenceManagerImpl outer,
                ECConferenceManager.OnSetMemberRoleListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        public void run() {
            // The error is built at run time from the fixed code 170002.
            this.listener.onSetMemberRoleResult(ECSDKUtils.buildError(170002),
                    null);
        }
    }

    /**
     * Runnable that passes the captured error to the reject-invitation callback; fields are fixed once
     * at construction.
     */
    static class RejectInvitationError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnRejectInvitationListener listener;
        final ECError error;

        RejectInvitationError(ConferenceManagerImpl outer,
                ECConferenceManager.OnRejectInvitationListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // The listener receives only the stored error.
            this.listener.onRejectResult(this.error);
        }
    }

    /**
     * Same listener type and call as the other reject-invitation runnable; instances differ only in
     * the captured error.
     */
    static class OtherRejectInvitationError implements Runnable {

        final ConferenceManagerImpl outer;
        final ECConferenceManager.OnRejectInvitationListener listener;
        final ECError error;

        OtherRejectInvitationError(ConferenceManagerImpl outer,
                ECConferenceManager.OnRejectInvitationListener listener, ECError error) {
            this.outer = outer;
            this.listener = listener;
            this.error = error;
        }

        public void run() {
            // Behaves exactly like RejectInvitationError.run; the two differ only in which error
            // each instance carries.
            this.listener.onRejectResult(this.error);
        }
    }
}
