/*
 * Connects the native VoIP engine to SDK listeners and tracks one active call at a time. init
 * registers onVoIPServiceCallback with the native layer, which switches on event codes and hands
 * each to a handler; these update mCallEntry, the incoming and outgoing call-id lists and
 * mCallRunningType, drive RingPlayer tones and forward CallEvents to OnCallEvent. Outgoing calls
 * run makeCall, makeCallByRunningType, nativeMakeCall; incoming ones run onIncomingCallReceived,
 * dispatchIncomingCall, which sends a PendingIntent or a permission-guarded broadcast. Releases
 * converge on onCallReleased and releaseCallId, which clear the id lists, reset audio and report
 * EVENT_CALL_RELEASED. An OnPretreatmentCallEvent may intercept events before this standard path.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.CallHelper;
import com.yuntongxun.ecsdk.core.ECPacketDefineAction;
import com.yuntongxun.ecsdk.core.IService;
import com.yuntongxun.ecsdk.core.base.sound.RingPlayer;
import com.yuntongxun.ecsdk.core.call.voip.CallServiceUserData;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.jni.JMediaV3;
import com.yuntongxun.ecsdk.core.media.V3MediaImpl;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.Base64;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.MD5;
import com.yuntongxun.ecsdk.core.service.VoIPServiceStub;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.core.voip.AudioUtil;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoIP语音相关事件回调接收
 */
public class NativeVoIPServiceImpl extends IService implements OnPermissionCallback {

    /**
     * Permission name built from the host package; notifyIncomingCall passes it to sendBroadcast,
     * so only receivers holding this permission get incoming-call broadcasts.
     */
    public static final String PERMISSION_INCOMING_CALL = YuntxPushCore.getPackageName() + ".permission.INCOMING_CALL";
    /** 日志TAG */
    final static String TAG = ECLogger.getLogger(NativeVoIPServiceImpl.class);

    /** 回拨状态事件 */
    public static final int CALL_STATE_CALL_BACK = 0x0e;

    /** 权限事件 */
    public static final int EVENT_PERMISSION = 0x80000000;
    /**
     * Millisecond gap that makeCallByRunningType compares against mCallEntry.lastCallTime; a new
     * call within 2000 ms of that stamp fails with reason 170020 instead of reaching the native
     * layer.
     */
    protected static final int CALL_LIMIT = 2 * 1000 ;
    /**
     * For this event the native reason argument carries the key, which onVoIPServiceCallback casts
     * to a char before handing it to onDtmfReceived.
     */
    public static final int EVENT_DTMF_RECEIVED = 0x0f;


    //VoIP相关事件
    /** 呼出失败事件 */
    public static final int EVENT_MAKE_CALL_FAILED = 0x01;
    /** 呼出事件 */
    public static final int EVENT_CALL_ALERTING = 0x03;
    /** 呼入事件 */
    public static final int EVENT_CALL_INCOMING = 0x02;
    /** 呼叫状态接通事件 */
    public static final int EVENT_CALL_ANSWERED = 0x04;
    /** 呼叫状态暂停事件 */
    public static final int EVENT_CALL_PAUSED = 0x05;
    /** 对端呼叫暂停事件 */
    public static final int EVENT_CALL_REMOTE_PAUSED = 0x06;
    /** 呼叫状态释放事件 */
    public static final int EVENT_CALL_RELEASED = 0x07;
    /** 呼叫状态呼转事件 */
    public static final int EVENT_CALL_TRANSFERRED = 0x08;
    /** 呼叫状态处理中 */
    public static final int EVENT_CALL_PROCEEDING = 0x0a;
    /** VoIP视频切换请求 */
    public static final int EVENT_CALL_VIDEO_UPDATE_REQUEST = 0x0b;
    /** VoIP视频切换响应 */
    public static final int EVENT_CALL_VIDEO_UPDATE_RESPONSE = 0x0c;
    /** VoIP视频本地宽高返回事件 */
    public static final int EVENT_CALL_VIDEO_WIDTH_HEIGHT = 0x0d;
    /** 呼叫状态初始化 */
    public static final int EVENT_MAKE_CALL_NONE = -0x01;
    /** VoIP视频比例回调事件 */
    public static final int EVENT_STATE_CALL_VIDEO_RATIO = 0x10;
    /** 媒体变更事件 */
    public static final int EVENT_MDEIA_CHANGED = 0x120;

    /** 视频呼叫方案 */
    private static int sVideoType = ECVoIPCallManager.VideoType.NORMAL.ordinal();
    /**
     * Listener for every forwarded event; each handler checks it for null first and then only logs
     * or drops the event, so a null listener silences notifications without failing calls.
     */
    protected OnCallEvent mCallback;
    /** 第三方呼叫支持 */
    public static final int THIRD_INVITE = 90023;
    /** 主能力接口通知 */
    public static final int CMD_REST = 90024;
    /** 电话服务中语音呼叫状态 */
    private InnerCallRunningType mCallRunningType = InnerCallRunningType.RUNNING_TYPE_NONE;
    /** 暂停通话 */
    public static final int PAUSE_CALL = 90030;
    /** 恢复通话 */
    public static final int RESUME_CALL = 90031;
    /** 呼入呼叫ID列表 */
    private final LinkedList<String> incomingCallIDArray = new LinkedList<String>();
    /** 出去呼叫ID列表 */
    private final LinkedList<String> outgoingCallIDArray = new LinkedList<String>();
    /**
     * Read only by isInThirdCall and emptied by release; nothing in this class adds ids to it.
     */
    private final LinkedList<String> thirdCallIDArray = new LinkedList<String>();
    /** 会议相关逻辑 */
    private OnMeetingDelegate mDelegate;
    /** 内部实体类 */
    InnerCallEntry mCallEntry;
    /**
     * Separate entry for third-party invites, lazily created by resetThirdCallEntry and cleared to
     * null in release.
     */
    private InnerCallEntry mThirdEntry;
    /** 呼入状态 */
    private boolean isInComming = false ;
    /** 呼出接通状态 */
    private boolean isAnswer = false ;
    /**
     * Set by releaseCall and rejectCall, cleared on incoming and proceeding events and after the
     * delayed hangup release; while true, onCallReleased skips the hangup tone so a local hangup
     * releases at once.
     */
    boolean isHangupBySelf = false ;
    /**
     * Last event code seen by onVoIPServiceCallback, stored before the switch so it reflects even
     * events that end up ignored.
     */
    private int mLatestEvent = -0x01;
    /**
     * True from the start of the hangup tone until its 1000 ms delayed release runs; while set, a
     * matching onCallReleased returns early so a second release does not stop the tone or release
     * twice.
     */
    boolean mIsStartPlayHangup = false;

    /**
     * Used only by isHoldSystemCall to refuse calls while the system phone is off hook; release
     * sets it to null.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Plays ring, busy and hangup tones; shared with YuntxPushCore in the constructor and never
     * cleared here.
     */
    private RingPlayer mRingPlayer;
    /**
     * Stays null when YuntxPushCore has no context at construction, so every use below checks it
     * first.
     */
    private AudioManager audioManager;

    /**
     * 电话服务呼叫Intent
     */
    private PendingIntent mCallPendingIntent;
    /**
     * 电话服务中语音前置事件分发
     */
    private OnPretreatmentCallEvent mOnPretreatmentCallEvent;
    /**
     * Supplies loudspeaker and mute control; setSpeakerOn and setMute do nothing while it is null,
     * but the busy-tone path in onCallRingTone reads it directly, so it must be set before such
     * calls.
     */
    private CallSetupServiceImpl mCallSetup;
    /**
     * Captures the telephony service, the call PendingIntent and a RingPlayer from the given
     * context; the AudioManager comes from YuntxPushCore's context instead, so construction still
     * succeeds without it.
     */
    protected NativeVoIPServiceImpl(Context context) {
        super(context);
        
        // The null check follows super(context) because Java requires the superclass call first;
        // the base constructor therefore runs with a null context before this throws.
        if(context == null) {
            ECLogger.d(TAG, "[NativeVoIPServiceImpl] context is null");
            throw new IllegalArgumentException("context cannot be null");
        }
        
        this.mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        this.mCallPendingIntent = YuntxPushCore.getCallIntent();
        this.mRingPlayer = new RingPlayer(context);
        // Registers the same RingPlayer globally so other SDK parts stop or play tones on the
        // instance this class controls.
        YuntxPushCore.setRingPlayer(mRingPlayer);

        // Returning here only skips the AudioManager lookup; the object is otherwise fully built.
        if(YuntxPushCore.getContext() == null){
            ECLogger.d(TAG, "[NativeVoIPServiceImpl] YuntxPushCore.getContext() is null");
            return;
        }
        audioManager= (AudioManager) YuntxPushCore.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 创建服务实例并注册底层回调
     * @return
     */
    public static NativeVoIPServiceImpl init(Context context, VoIPServiceStub callServiceStub) {
        // Sets default audio mode, builds the service, attaches the listener and then registers
        // the instance with the native layer, so native callbacks only start once the listener is
        // in place.
        AudioModeSetting.initDefault();

        final NativeVoIPServiceImpl instance = new NativeVoIPServiceImpl(context);
        instance.setCallEventListener(callServiceStub);
        // The string is a JNI method descriptor for (int, String, String, int) returning void,
        // matching onVoIPServiceCallback; renaming that method or changing its parameters would
        // break native callbacks.
        IVoIPNative.setVoIPCallBackParams(instance, "onVoIPServiceCallback","(ILjava/lang/String;Ljava/lang/String;I)V");
        return instance;
    }

    /**
     * Picks the front camera by name, else camera 0, picks a capability of at least 153600 pixels
     * and caps the frame rate at 15 before calling selectCamera; any exception, including an empty
     * camera array, is swallowed.
     */
    private void initCameraFacingFrontPreferably() {
        try {
            CameraInfo[] cameraInfos = getCameraInfos();
            if(cameraInfos == null) {
                return;
            }
            ECLogger.e(TAG , "found cameinfos size is " + cameraInfos.length);
            CameraInfo cameraInfo = null;
            // 未找到前置摄像头时默认使用第一个
            int selectCameraIdx = 0;
            for (int i = 0, l = cameraInfos.length; i < l; i++) {
                cameraInfo = cameraInfos[i];
                if(cameraInfo != null) {
                    // The index in the expected text must equal the array position, so entry 1
                    // only matches if its name contains "Camera 1, Facing front, Orientation ".
                    if(ECSDKUtils.nullAsNil(cameraInfo.name).contains("Camera "+ i +", Facing front, Orientation ")){
                        selectCameraIdx = i;
                        break;
                    }
                }
            }
            // If the array is empty this index throws, which the surrounding catch absorbs,
            // leaving the camera unselected.
            CameraCapability[] caps = cameraInfos[selectCameraIdx].caps;
            if(caps == null) {
                return;
            }
            int selectCapIndex = comportCapabilityIndex(caps);
            // Example: a capability with maxFPS 30 is clamped to 15, while maxFPS 10 passes
            // unchanged.
            int fps = caps[selectCapIndex].maxFPS;
            if (fps > 15) {
                fps = 15;
            }
            ECLogger.d(TAG, "initCameraFacingFront selectCamera");
            selectCamera(selectCameraIdx, selectCapIndex, fps, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false, 1f);
        }catch(Exception e){

        }
    }

    /**
     * Returns the first capability whose width times height reaches 153600; for [320x240 = 76800,
     * 640x480 = 307200] it returns 1, and when none reaches the threshold or caps is null it falls
     * back to 0.
     */
    private int comportCapabilityIndex(CameraCapability[] caps) {
        if(caps == null) {
            return 0;
        }
        for (int i = 0, l = caps.length; i < l; i++) {
            if ((caps[i].width * caps[i].height) >= 153600) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 选择前置后置摄像头
     * @param cameraIndex CameraId
     * @param capabilityIndex 摄像头能力索引
     * @param fps 帧率
     */
    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, ECVoIPSetupManager.Rotate rotate, boolean force, float f) {
        // The log line formats only five arguments, so the trailing float f is passed to the
        // native call but not logged.
        ECLogger.i(TAG, "[selectCamera] cameraIndex: %d , capabilityIndex: %d , fps: %d , rotate: %s ,  force: %B",
                cameraIndex , capabilityIndex , fps , rotate , force);
        // The rotation enum is sent as its ordinal, so the order of ECVoIPSetupManager.Rotate
        // constants must match what the native side expects.
        IVoIPNative.selectCamera(cameraIndex , capabilityIndex , fps , rotate.ordinal() , force , f);
    }

    /**
     * 获取摄像头信息
     * @return 返回摄像头信息
     */
    public CameraInfo[] getCameraInfos() {
        return IVoIPNative.getCameraInfo();
    }

    /**
     * 释放所有渲染View
     */
    private void delCaptureRender() {
        // Clears render state in two places, the global YuntxPushCore renders and the service
        // stub's capture renders, the latter only when a stub exists.
        YuntxPushCore.clearRender();
        VoIPServiceStub serviceStub = YuntxPushCore.getCallServiceStub();
        if(serviceStub != null) {
            serviceStub.deleteAllCaptureRender();
        }
    }

    /**
     * Builds a fresh outgoing entry with the local user as caller; callId is left unset for the
     * caller to fill, and lastCallTime starts at 0.
     */
    private InnerCallEntry getInnerCall(ECVoIPCallManager.CallType callType , String called) {
        InnerCallEntry innerCallEntry = new InnerCallEntry();
        innerCallEntry.callType  = callType;
        innerCallEntry.called = called;
        innerCallEntry.caller = UserAgent.getUserid();
        innerCallEntry.isIncomingCall = false;
        return innerCallEntry;
    }

    private int getVideoTypeInner() {
        return sVideoType;
    }

    /**
     * Splits msg on digit, which TextUtils.split treats as a regular expression, and returns the
     * last piece; "sud=xyz" split on "sud=" gives ["", "xyz"] and returns "xyz". An empty msg
     * yields an empty array, index 0 then throws and the method returns null.
     */
    public String getLastwords(String msg , String digit) {
        try {
            String[] messages = TextUtils.split(msg , digit);
            int len = messages.length;
            int newlen = len - 1;
            newlen = newlen < 0 ? 0 : newlen;
            return messages[newlen];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 内部类 语音呼叫实体
     */
    public class InnerCallEntry {
        /**
         * Media type of the call; reset sets it back to VOICE rather than null.
         */
        public ECVoIPCallManager.CallType callType;
        public String caller;
        public String called;
        /**
         * For outgoing calls this is first a local MD5 placeholder and then replaced by the id the
         * native layer returns.
         */
        public String callId;
        public boolean isIncomingCall = false;
        /**
         * Stamp in milliseconds written by makeCallByRunningType; reset leaves it untouched.
         */
        public long lastCallTime;
        /**
         * Returns the remote party, whose video is rendered: the caller for incoming calls, the
         * called user for outgoing ones.
         */
        public String getCaptureUser() {
            return isIncomingCall ? caller : called;
        }
        /**
         * Clears identity and direction for reuse but keeps lastCallTime.
         */
        public void reset() {
            isIncomingCall = false;
            callType = ECVoIPCallManager.CallType.VOICE;
            caller = null;
            called = null;
            callId = null;
        }
    }
    /** 本地电话运行状态定义
     *  1、正常未使用
     *  2、三端对讲
     *  3、音视频通话
     *  4、聊天室
     *  5、视频会议
     * */
    enum InnerCallRunningType {
        /**
         * Each constant carries a readable label used in logs and returned by
         * getCallServiceTaskName; any value other than NONE makes isCallServiceBusy true.
         */
        RUNNING_TYPE_NONE("SDK idle"),
        RUNNING_TYPE_INTERCOM("intercom"),
        RUNNING_TYPE_VoIP("Audio/Video Call"),
        RUNNING_TYPE_CHAT_ROOM("Chat room"),
        RUNNING_TYPE_VIDEO_CONFERENCE("Video Conference");
        private String mValue;
        InnerCallRunningType(String value) {
            mValue = value;
        }

        public final String getValue() {
            return mValue;
        }
    }

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * service must be created on a thread that has one; it delays the post-hangup release.
     */
    private Handler mRingHandler =  new Handler();
    /**
     * 解析事件
     * @param event
     * @return
     */
    private ECVoIPCallManager.ECCallState getCallStatus(int event) {
        // Maps native event codes to public call states; incoming and alerting both become
        // ALERTING, and codes without a case, such as EVENT_CALL_TRANSFERRED, log an error and
        // return null. On one device brand it also restores the ring player mode on failure or
        // release and switches audio to communication mode on answer for two models.
        switch (event) {
            case EVENT_PERMISSION :
                return ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION;
            case EVENT_MAKE_CALL_FAILED :
                if(mRingPlayer != null){
                    if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                        mRingPlayer.setMode();//恢复模式
                    }
                }
                return ECVoIPCallManager.ECCallState.ECCALL_FAILED;
            case EVENT_CALL_ALERTING :
            case EVENT_CALL_INCOMING :
                return ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
            case EVENT_CALL_ANSWERED :
                if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                    if (audioManager != null && (Build.MODEL.equalsIgnoreCase("XE1109S")||Build.MODEL.equalsIgnoreCase("XE1103H")))
                    {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        ECLogger.e(TAG,"setmode 3 for car");
                    }
                    ECLogger.d(TAG, "adapter SetAudioMode for Freescale");
                }
                return ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
            case EVENT_CALL_PAUSED :
                return ECVoIPCallManager.ECCallState.ECCALL_PAUSED;
            case EVENT_CALL_REMOTE_PAUSED :
                return ECVoIPCallManager.ECCallState.ECCALL_PAUSED_BY_REMOTE;
            case EVENT_CALL_RELEASED :
                if(mRingPlayer != null){
                    if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                        mRingPlayer.setMode();//恢复模式
                    }
                }
                return ECVoIPCallManager.ECCallState.ECCALL_RELEASED;
            case EVENT_CALL_PROCEEDING :
                return ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING;
        }
        ECLogger.e(TAG , "handle callState error , event %d" , event);
        return null;
    }

    /**
     * Copies the entry's identity and direction into a CallEvents; with a null entry only the
     * state and reason are filled.
     */
    private CallEvents createEvents(int event , InnerCallEntry callEntry , int reason) {
        final CallEvents events = new CallEvents();
        if(callEntry != null) {
            events.setCaller(callEntry.caller);
            events.setCallId(callEntry.callId);
            events.setCalled(callEntry.called);
            events.setCallType(callEntry.callType);
            events.setDirect(callEntry.isIncomingCall ? ECVoIPCallManager.ECCallDirect.EC_INCOMING : ECVoIPCallManager.ECCallDirect.EC_OUTGOING);
        }
        events.setCallState(getCallStatus(event));
        events.setReason(reason);
        return events;
    }


    /**
     * 判断呼叫状态是否处理正常
     * @return
     */
    private boolean isCallIng() {
        // True only for RUNNING_TYPE_VoIP; intercom, chat room and conference types count as not
        // in a call here.
        return mCallRunningType == InnerCallRunningType.RUNNING_TYPE_VoIP;
    }

    /**
     * 分发呼叫事件
     * @param event
     * @param reason
     * @return
     */
    public boolean dispatchCallEvent(int event, InnerCallEntry entry , int reason) {
        // Passes a null runType so the current mCallRunningType decides whether the event is
        // delivered, with no sip type.
        return dispatchCallEvent(null , event ,entry, reason, new int[0]);
    }

    /**
     * 进行呼叫事件分发
     * @param runType
     * @param event
     * @param reason
     * @return
     */
    public boolean dispatchCallEvent(InnerCallRunningType runType , int event , int reason,int... sipType) {
        // Uses mCallEntry as the entry, so callers must only use this overload after an entry
        // exists.
        return dispatchCallEvent(runType, event, mCallEntry, reason, sipType);
    }

    /**
     * 根据呼叫类型处理相关逻辑
     * @param runType
     * @param event
     * @param entry
     * @param reason
     * @return
     */
    public boolean dispatchCallEvent(InnerCallRunningType runType , int event ,InnerCallEntry entry , int reason ,int... sipType) {
        // The pretreatment handler sees the event first, keyed by mCallEntry's call id rather than
        // the passed entry; if it returns true, no tone, vibration or listener call happens here.
        if (this.mOnPretreatmentCallEvent != null
                && mOnPretreatmentCallEvent.dispatchCallServiceEvent(getCallEventAction(event), mCallEntry == null ? null : mCallEntry.callId, reason)) {
            ECLogger.d(TAG, "dispatch call event for meeting .");
            return true;
        }

        // An explicit runType wins over the field, which lets release paths reset mCallRunningType
        // to NONE yet still dispatch under the previous type.
        InnerCallRunningType tempRun = (runType == null) ? mCallRunningType : runType;
        int sip = -1;
        // The sip type is the first optional argument, -1 when none is given.
        if(sipType!=null && sipType.length!=0) {
            sip = sipType[0];
        }
        ECLogger.d(TAG ," sipType =%d" , sip);
        // Only VoIP calls are delivered; any other type returns false. Non-DIRECT calls drive
        // tones from the event; DIRECT calls ring only for sip 2, passing 2 as the reason, and
        // stop the ring for sip 3, so a DIRECT alerting event with sip 0 plays nothing.
        if(tempRun == InnerCallRunningType.RUNNING_TYPE_VoIP) {
            if(entry.callType!=ECVoIPCallManager.CallType.DIRECT){
                ECLogger.d(TAG , "onCallRingTone begin");
                onCallRingTone(entry, event, reason);
            }else if(entry.callType==ECVoIPCallManager.CallType.DIRECT && sip==2){
                onCallRingTone(entry , event , sip);
            }else if(entry.callType==ECVoIPCallManager.CallType.DIRECT && sip==3){
                stopCallRingPlay();
            }
            try{
                // Vibrates for 300 ms when the call is answered; the SecurityException catch
                // covers an app without vibrate permission so the event is still delivered.
                if(event == EVENT_CALL_ANSWERED && YuntxPushCore.getContext() != null) {
                    Vibrator vibrator = (Vibrator) YuntxPushCore.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                }
            }catch (SecurityException e){
                ECLogger.e(TAG, "GET SecurityException", e);
            }
            if(mCallback != null) {
                mCallback.onCallEvents(createEvents(event, entry, reason));
            }
            ECLogger.d(TAG , "dispatch call event for voip . \uff0c mCallback %s " , mCallback);
            return true;
        }
        ECLogger.d(TAG , "dispatch call event fail type %s ." , tempRun);
        return false;
    }

    /**
     * 事件转换（即SDK事件转换成前置分发事件）
     * @param event
     * @return
     */
    private int getCallEventAction(int event) {
        // Translates SDK event codes to the pretreatment action constants; unmapped codes, such as
        // EVENT_CALL_PAUSED, give -1.
        switch (event) {
            case EVENT_PERMISSION :
                return OnPretreatmentCallEvent.ACTION_PERMISSION;
            case EVENT_MAKE_CALL_FAILED :
                return OnPretreatmentCallEvent.ACTION_CALL_FAILED;
            case EVENT_CALL_RELEASED :
                return OnPretreatmentCallEvent.ACTION_CALL_RELEASE;
            case EVENT_CALL_PROCEEDING :
                return OnPretreatmentCallEvent.ACTION_CALL_PROCEEDING;
            case EVENT_CALL_ALERTING :
                return OnPretreatmentCallEvent.ACTION_CALL_ALERTING;
            case EVENT_CALL_ANSWERED :
                return OnPretreatmentCallEvent.ACTION_CALL_ANSWERED;
        }
        return -0x01;
    }

    /**
     * 解析视频切换请求
     * @param isRequest
     * @param callId
     * @param mediaType
     */
    private void onSwitchCallMediaType(boolean isRequest , String callId , int mediaType) {
        // mediaType 1 means video and any other value voice; the listener receives the enum name
        // string, with the call id in its first parameter.
        if(mCallback == null) {
            ECLogger.e(TAG , "notify switch media type error callback null ");
            return;
        }
        ECVoIPCallManager.CallType callType = (mediaType == 1
                ? ECVoIPCallManager.CallType.VIDEO : ECVoIPCallManager.CallType.VOICE);

        String type = callType.name();
        if(isRequest) {
            mCallback.onSwitchCallMediaTypeRequest(callId , type);
        }else {
            mCallback.onSwitchCallMediaTypeResponse(callId , type);
        }
        ECLogger.d(TAG , "notify switch media type request %b , callid %s , callType %s" ,isRequest, callId , callType);
    }

    private boolean onHandleCallEvent(ECVoIPCallManager.CallType callType, String callId, String caller, String [] remote) {
        // Only consults the meeting delegate when remote user data is present; false means the
        // caller must handle the invite itself.
        if(null != remote && null != mDelegate) {
            return mDelegate.onCallInviteArrived(callType, callId, caller, remote);
        }
        return false;
    }

    private boolean onHandleCallVideoRatio(VideoRatio ratio) {
        // True only when a delegate exists and claims the ratio, letting the caller fall back to
        // the normal listener.
        if(mDelegate != null && mDelegate.onReceiveCallVideoRatioChanged(ratio)) {
            return true;
        }
        ECLogger.e(TAG , "dispatch video ratio error , mDelegate %s" , mDelegate);
        return false;
    }

    /**
     * 第三方邀请返回
     * @param result
     * @param errorCode
     */
    private void onInvite(int result ,int errorCode) {
        // The listener receives the error code first and the parsed result second, the reverse of
        // this method's parameter order.
        if(mCallback!=null){
            mCallback.onInviteResult(errorCode, result);
        }
    }

    /*
     * 执行命令结果
     * @param result
     * @param errorCode
     */
    private void onCmdResult(int result ,int errorCode) {
        // Same reversed order as onInvite: the error code goes first, the parsed result second.
        if(mCallback != null) {
            mCallback.onSendCmd(errorCode, result);
        }
    }

    /**
     * 回拨结果通知
     * @param errorMsg
     * @param reason
     */
    private void onServiceMakeCallBack(int errorMsg, int reason) {
        // errorMsg is the message text parsed as an int by the caller, -1 when it is not numeric.
        if(mCallback == null) {
            ECLogger.e(TAG , "notify remote error , callback null");
            return;
        }
        mCallback.onMakeCallback(errorMsg, reason);
    }

    /**
     * 暂停通话通知
     */
    private void handlePauseCall(String callId, int callType, int reason) {
        // callType here is the "type" field parsed from the event message, 0 when absent.
        if(mCallback == null) {
            ECLogger.e(TAG , "handlePauseCall error callback null ");
            return;
        }
        mCallback.onPauseCall(callId, callType, reason);
    }

    /**
     * 恢复通话通知
     */
    private void handleResumeCall(String callId, int callType, int reason) {
        if(mCallback == null) {
            ECLogger.e(TAG , "handleResumeCall error callback null ");
            return;
        }
        mCallback.onResumeCall(callId, callType, reason);
    }

    /**
     * 媒体变更通知
     * @param callid
     * @param tmpmsg
     */
    private void onMediaChanged(String callid, String tmpmsg) {
        // Parses the media-change message and attaches the call id; a message that fails to parse
        // is still forwarded as null.
        VoipMediaChangedInfo mediaChangedInfo = CallHelper.parseMediaChange(tmpmsg);
        if(mediaChangedInfo != null) {
            mediaChangedInfo.setCallId(callid);
        }
        if(mCallback == null) {
            ECLogger.e(TAG , "notify onMediaChanged error callback null ");
            return;
        }
        mCallback.onMediaChanged(mediaChangedInfo);
    }


    private void onDtmfReceived(String callid, char dtmf) {
        if(mCallback != null) {
            mCallback.onDtmfReceived(callid, dtmf);
        }
    }

    /**
     * 解析视频宽高比例事件
     * @param callId
     * @param msg
     */
    private void onCallVideoRatioChanged(String callId, String msg) {
        // Meeting ratios go to the delegate first and stop there if it claims them; otherwise the
        // ratio is completed with the current call's remote party when it has no account and sent
        // to the listener.
        VideoRatio ratio = CallHelper.dealVideoRatio(msg);
        if(callId == null || ratio == null) {
            ECLogger.e(TAG , "Ratio change error callId %s , ratio %s " , callId ,msg);
            return;
        }
        ratio.setCallId(callId);

        if(ratio.isMeeting()) {
            if(onHandleCallVideoRatio(ratio)) {
                ECLogger.d(TAG, "dispatch video ratio success ");
                return;
            }
        }

        if (mCallEntry != null && ECSDKUtils.isNullOrNil(ratio.getAccount())) {
            ratio.setAccount(mCallEntry.isIncomingCall ? mCallEntry.caller : mCallEntry.called);
        }

        if(mCallback == null) {
            ECLogger.e(TAG , "notify Ratio change error callback null ");
            return;
        }
        mCallback.onVideoRatioChanged(ratio);
        ECLogger.d(TAG , "notify Ratio change success callid %s " , ratio.getCallId());
    }

    /**
     * 拒接来电
     * @param callId
     * @param reason
     */
    protected int nativeReject(String callId, int reason) {
        // Normalizes the reject reason: 170486 becomes 175486, 486 and 175486 pass through, and
        // any other value, such as 603, becomes 175603.
        if(reason == 170486) {
            reason = 175486;
        }
        if(175486 != reason && 486 != reason) {
            reason = 175603;
        }
        int ret = IVoIPNative.rejectCall(callId, reason);
        ECLogger.d(TAG , "rejectCall ret %d , callId %s , reason %d " , ret ,callId ,reason);
        return ret;
    }

    private int nativeReleaseCall(String callId) {
        // Releases with reason 0.
        return nativeReleaseCall(callId, 0);
    }

    private int nativeReleaseCall(String callId , int reason) {
        return IVoIPNative.releaseCall(callId , reason);
    }

    /**
     * 第三方消息通知
     * @param account
     * @param callType
     */
    public void onReceThirdMessage(String account, int callType) {
        if(mCallback != null){
            mCallback.onThirdReceMessage(account, callType);
        }
    }

    /**
     * For video calls binds the remote view through setVideoViewUser when capture is allowed and
     * the remote party is known; the log line runs whether or not a view was set.
     */
    private void enableDoubleStringVideoView() {
        if(mCallEntry==null){
            ECLogger.e(TAG, "video view is null or CallEntry null");
            return ;
        }
        if(mCallEntry.callType == ECVoIPCallManager.CallType.VIDEO) {
            String remote = mCallEntry.getCaptureUser();

            if (isCaptureFlag() && !ECSDKUtils.isNullOrNil(remote)) {
                setVideoViewUser(mCallEntry.isIncomingCall, remote);
            }
            ECLogger.d(TAG, " video view is null.");
        }
    }
    /**
     * 根据当前视频呼叫的类型进行创建VideoView
     */
    private String enableVideoView() {
        // Chooses the view setup from the call type and the static video scheme and returns the
        // view id it registered, or null when no view is set up.
        if(mCallEntry == null) {
            ECLogger.e(TAG , "video view is null or CallEntry null");
            return null;
        }
        ECLogger.e(TAG,"enableVideoView begin ");
        // This double-current call type always gets a single remote view, without the capture-flag
        // check the VIDEO branch applies.
        if(mCallEntry.callType == ECVoIPCallManager.CallType.POLYCOM_DOUBLE_CURRENT_CALL) {
            String remote = mCallEntry.getCaptureUser();
            ECLogger.e(TAG, "enableVideoView end  poly");
            return setVideoViewUser(mCallEntry.isIncomingCall, remote);
        } else if(mCallEntry.callType == ECVoIPCallManager.CallType.VIDEO) {
            String remote = mCallEntry.getCaptureUser();
            ECLogger.e(TAG,"enableVideoView end ");
            // In double-stream mode the remote and remote-share views are set up even when capture
            // is disabled or the remote party is empty.
            if(sVideoType == ECVoIPCallManager.VideoType.DOUBLE_STREAM.ordinal()) {
                ECLogger.d(TAG,"enableVideoView sVideoTypeDouble capture= " + remote);
                return setVideoViewDoubleStream(mCallEntry.isIncomingCall, remote, null, "remoterShare", null);
            } else {
                if(isCaptureFlag() && !ECSDKUtils.isNullOrNil(remote)) {
                    // In normal mode a single remote view is created only when capture is allowed
                    // and a remote party exists.
                    if(sVideoType == ECVoIPCallManager.VideoType.NORMAL.ordinal()){
                        ECLogger.d(TAG,"enableVideoView sVideoType = " + remote);
                        return setVideoViewUser(mCallEntry.isIncomingCall, remote);
                    }else if(sVideoType == ECVoIPCallManager.VideoType.DOUBLE_STREAM.ordinal()) {
                        ECLogger.d(TAG,"enableVideoView sVideoTypeDouble = " + remote);
                        return setVideoViewDoubleStream(mCallEntry.isIncomingCall, remote, null, "remoterShare", null);
                    }
                }
                ECLogger.d(TAG , " video view is null.");
            }
        }
        return null;
    }

    private boolean isCaptureFlag() {
        // Capture is on by default when no pretreatment handler is set; otherwise the handler
        // decides.
        return this.mOnPretreatmentCallEvent == null
                || mOnPretreatmentCallEvent.isCaptureFlag();
    }

    /**
     * 重置请求CallEntry
     */
    private void resetCallEntry() {
        // Lazily creates the entry so later field writes never see null.
        if(mCallEntry == null) {
            mCallEntry = new InnerCallEntry();
        }
        mCallEntry.reset();
    }

    /**
     * 重置第三方邀请CallEntry
     */
    private void resetThirdCallEntry() {
        if(mThirdEntry == null) {
            mThirdEntry = new InnerCallEntry();
        }
        mThirdEntry.reset();
    }

    /**
     * 构建VoipMedia渲染唯一标识符
     * @param callId
     * @return
     */
    private String getInComingRemoteViewHolderUser(String callId) {
        // Example: callId "1001" gives "IncomingCall:1001"; setVideoViewUser and getRemoteUser
        // apply the same prefix so incoming view ids match.
        return "IncomingCall" +":" + callId;
    }

    /**
     * 保存呼入呼叫的Callid
     * @param callId
     */
    private boolean setIncomingVoIPCallId(String callId) {
        // Allows one incoming call at a time: when an id is already stored the new call is
        // released natively and false is returned. Null or empty ids are rejected too.
        if(!ECSDKUtils.isNullOrNil(callId)) {
            synchronized (incomingCallIDArray) {
                if(incomingCallIDArray.size() > 0) {
                    releaseCall(callId);
                    return false;
                }
                boolean ret = incomingCallIDArray.add(callId);
                ECLogger.d(TAG , "setIncomingVoIPCallId :: add callId in incomingCallIDArray %s , %s" ,ret ,incomingCallIDArray);
                return ret;
            }
        }
        ECLogger.e(TAG , "setIncomingVoIPCallId :: error put incomingCallIDArray %s , %s" , callId ,incomingCallIDArray);
        return false;
    }

    /**
     * 构建呼出呼叫的Callid
     * @param callId
     */
    private boolean setOutgoingVoIPCallId(String callId) {
        // Requires a running type other than NONE, which makeCallByRunningType sets before calling
        // this; unlike the incoming list, ids are appended without a limit.
        if(!ECSDKUtils.isNullOrNil(callId)
                && mCallRunningType != null
                && mCallRunningType != InnerCallRunningType.RUNNING_TYPE_NONE) {
            synchronized (outgoingCallIDArray) {
                if(!TextUtils.isEmpty(callId)) {
                    boolean ret = outgoingCallIDArray.add(callId);
                    ECLogger.d(TAG, "setOutgoingVoIPCallId :: add callId in outgoingCallIDArray %s , %s", callId, outgoingCallIDArray);
                    return ret;
                }
            }
        }
        ECLogger.e(TAG , "setOutgoingVoIPCallId :: error put outgoingCallIDArray %s , %s" , callId ,outgoingCallIDArray);
        return false;
    }

    /**
     * 我是否在第三方通话
     * @return
     */
    private boolean isInThirdCall() {
        // True while any third-party call id is recorded.
        return thirdCallIDArray.size() > 0 ;
    }

    /**
     * 是否需要清理本地Call
     * @return
     */
    private boolean isReleased() {
        // True when neither list holds a call id, meaning no tracked call is left to release.
        return incomingCallIDArray != null
                && incomingCallIDArray.size() == 0
                && outgoingCallIDArray != null
                && outgoingCallIDArray.size() == 0;
    }

    /**
     * 根据callId释放指定呼叫
     * @param callId
     * @return
     */
    private boolean isCallIdUpwards(String callId) {
        // Checks both lists for callId and, on a match, clears that whole list, not just the id;
        // returns whether it was found. Example: incoming ["A"], release "A" gives true and an
        // empty list; release "B" gives false. If an exception escapes before the last assignment,
        // the initial true is returned.
        boolean isUpwards = true;
        try {
            boolean found = false;
            synchronized (incomingCallIDArray) {
                if (incomingCallIDArray.size() > 0) {
                    Iterator<String> iterator = incomingCallIDArray.iterator();
                    while (iterator.hasNext()) {
                        String first = iterator.next();
                        if (first.equals(callId)) {
                            found = true;
                            incomingCallIDArray.clear();
                            ECLogger.i(TAG, "onCallReleased:: removed incoming call id success, it's call id: %s, size = %d", callId, incomingCallIDArray.size());
                        } else {
                            ECLogger.i(TAG, "onCallReleased:: removed incoming call id failed, it's no equals, call id: %s , first = %s", callId, first);
                        }
                    }
                }
            }
            synchronized (outgoingCallIDArray) {
                if (outgoingCallIDArray.size() > 0) {
                    Iterator<String> iterator = outgoingCallIDArray.iterator();
                    while (iterator.hasNext()) {
                        String first = iterator.next();
                        if (first.equals(callId)) {
                            found = true;
                            outgoingCallIDArray.clear();
                            ECLogger.i(TAG, "onCallReleased:: removed outgoing call id success, it's call id: %s, size = %d", callId, incomingCallIDArray.size());
                        } else {
                            ECLogger.i(TAG, "onCallReleased:: removed outgoing call id failed, it's no equalscall id: %s , first = %s", callId, first);
                        }
                    }
                }
                isUpwards = found;
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "get Exception ");
        }
        return isUpwards;
    }

    /**
     * 释放指定callid
     * @param callId
     */
    final void releaseCallId(String callId) {
        // Cancels a pending timed release first so it cannot fire again for the call being
        // released.
        if(YuntxPushCore.getHandler() != null) {
            YuntxPushCore.getHandler().removeCallbacks(mOnCallRelease);
        }

        CallServiceUserData.clearUserDataForInvite();

        ECLogger.d(TAG , "onCallReleased :: call id %s" ,callId);
        // Only a tracked id leads to cleanup; an unknown id leaves audio, views and the running
        // type as they are.
        boolean ret = isCallIdUpwards(callId);
        ECLogger.d(TAG , "onCallReleased :: call id %s , isUpwards %B" ,callId , ret);

        if (ret) {

            stopCallRingPlay();

            // Refreshes the running type from the pretreatment handler before deciding whether to
            // report the release.
            syncCallRunningType();
            // Passing null clears the native video view target.
            setVideoViewUser(false , null);
            setSpeakerOn(false);
            setMute(false);
            ECLogger.i(TAG, "onCallReleased :: Being release runningType %s ", mCallRunningType.getValue());
            if (mCallRunningType != InnerCallRunningType.RUNNING_TYPE_NONE) {
                // The previous type is kept and passed explicitly because the field is reset to
                // NONE first, and dispatchCallEvent only delivers under the VoIP type.
                InnerCallRunningType tmpType = mCallRunningType;
                mCallRunningType = InnerCallRunningType.RUNNING_TYPE_NONE;
                dispatchCallEvent(tmpType, EVENT_CALL_RELEASED, 200);
            }
            if(mCallEntry != null) {
                mCallEntry.reset();
            }
            delCaptureRender();
        }
    }

    /**
     * Releases the current call with EVENT_CALL_RELEASED as the reason, so the hangup tone may
     * play; it is removed from YuntxPushCore's handler whenever a call is made or released.
     */
    public Runnable mOnCallRelease = new Runnable() {
        @Override
        public void run() {
            if(mCallEntry == null || ECSDKUtils.isNullOrNil(mCallEntry.callId)) {
                ECLogger.e(TAG , "onCallRelease delayMillis over 11s error call id null.");
                return;
            }
            ECLogger.v(TAG , "onCallRelease delayMillis over 11s .");
            onCallReleased(mCallEntry.callId, EVENT_CALL_RELEASED);
        }
    };

    /**
     * 处理呼叫释放
     * @param callId
     */
    final void onCallReleased(String callId) {
        // Reason -1 never equals EVENT_CALL_RELEASED, so this path never plays the hangup tone.
        onCallReleased(callId, -1);
    }

    private AudioUtil.MicFocusCallback cb = new AudioUtil.MicFocusCallback() {
        @Override
        public void resultCallback(AudioUtil.MicFocusResult micFocusResult) {
            Log.e("third","resultCallback"+micFocusResult.name());
        }
    };

    final void onCallReleased(String callId , int reason) {
        // Locks on the class, the same lock used by onIncomingCallReceived and the answer flag, so
        // incoming handling and release do not interleave.
        synchronized (NativeVoIPServiceImpl.class) {
            // With no tracked ids there is nothing to release; the ring is still stopped so a tone
            // from a failed setup does not keep playing.
            if (isReleased()) {
                if(mRingPlayer != null) {
                    mRingPlayer.stop();
                }
                return;
            }
            String currentCallId = "";
            // The current call is the first outgoing id when any exists, otherwise the first
            // incoming id; isReleased above guarantees one list is non-empty.
            if(outgoingCallIDArray != null && outgoingCallIDArray.size() > 0){
                currentCallId = outgoingCallIDArray.get(0);
            }else {
                currentCallId = incomingCallIDArray.get(0);
            }

            // For the current call, marks it released so acceptCall refuses it; if a hangup tone
            // is already playing, returns so that tone and its delayed release finish.
            if("".equals(currentCallId) || currentCallId == null || callId.equals(currentCallId)) {
                ECLogger.i(TAG , "onCallReleased avalible call id");
                mIsCallReleased = true;
                if(mIsStartPlayHangup){
                    return;
                }
                ECLogger.i(TAG, "onCallReleased stop RingPlayer");
                mRingPlayer.stop();
            }
            // Example: the remote side hangs up, native sends EVENT_CALL_RELEASED and
            // isHangupBySelf is false, so the hangup tone plays and release waits 1000 ms. A local
            // releaseCall set isHangupBySelf, so it takes the else branch and releases at once.
            if(mRingPlayer.isEnableRing(RingPlayer.CallRing.HANGUP) && reason == EVENT_CALL_RELEASED && !isHangupBySelf) {
                isInComming = false;
                isAnswer = false;
                mRingPlayer.setOnHangUpRingPlayerCompleteListener(new RingPlayer.OnHangUpRingPlayerCompleteListener() {

                    @Override
                    public void onHangUpRingPlayerComplete() {
                        ECLogger.i(TAG, "onCallReleased play hangup complete");
                    }
                });
                ECLogger.i(TAG, "onCallReleased start play hangup");
                mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.HANGUP, 100L, 3);
                mIsStartPlayHangup = true;
                // The delayed task clears both flags before releasing so the next call starts with
                // them reset.
                mRingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsStartPlayHangup = false;
                        isHangupBySelf = false;
                        releaseCallId(callId);
                    }
                }, 1000L);
            } else {
                releaseCallId(callId);
                isInComming = false;
                isAnswer = false;
            }
        }
    }

    public void releaseCurrentCall() {
        ECLogger.e("releaseCurrentCall", "releaseCurrentCall ......");
        // Releases whatever id mCallEntry holds; with no entry the id is null and releaseCall
        // takes its empty-id path.
        releaseCall(getCurrentCallId());
    }
    /**
     * 释放指定呼叫
     * @param callId
     */
    public void releaseCall(String callId) {
        ECLogger.d(TAG, "releaseCall start callId %s", callId);
        // Marked before anything else so the release event that follows skips the hangup tone.
        isHangupBySelf = true;
        CallServiceUserData.clearUserDataForInvite();

        // Without an id nothing is released natively; the listener still gets a release event with
        // reason -1 when an entry exists.
        if(ECSDKUtils.isNullOrNil(callId)) {
            ECLogger.e(TAG , "releaseCall error callId %s " ,callId);
            if (mCallEntry != null) {
                dispatchCallEvent(EVENT_CALL_RELEASED, mCallEntry, -0x01);
            }
            return;
        }

        // Stops the ring only when the released id is the current call, so releasing another id
        // does not silence it.
        if(mCallEntry != null && mCallEntry.callId != null && callId.equals(mCallEntry.callId)) {
            stopCallRingPlay();
        }
        int ret = nativeReleaseCall(callId);
        ECLogger.d(TAG, "releaseCall ret %d , callId %s ", ret, callId);

        // Reason -1 is used here, so a local release never plays the hangup tone.
        onCallReleased(callId);
    }
    /**
     * 根据语音呼叫内部逻辑封装呼叫
     * @param callType
     * @param called
     * @param runningType
     * @return
     */
    protected String makeCallByRunningType(ECVoIPCallManager.CallType callType , String called , InnerCallRunningType runningType , String remote) {
        InnerCallEntry temCallEntry = getInnerCall(callType, called);
        // A placeholder id from the MD5 of the current millisecond lets busy failures return an id
        // that matches the failure event before the native layer assigns one.
        String tmpCallId = MD5.getMessageDigest(String.valueOf(ECSDKUtils.nowMilliSecond()).getBytes());
        temCallEntry.callId = tmpCallId;

        // While busy, the current entry stays untouched; the failure uses the temporary entry and
        // current running type with reason 170486.
        if(isCallServiceBusy()) {
            ECLogger.d(TAG , "call busy ,runningType %s , callId %s" , mCallRunningType.getValue() , getCurrentCallId());
            dispatchCallEvent(mCallRunningType, EVENT_MAKE_CALL_FAILED,
                    temCallEntry, 170486);
            return tmpCallId;
        }

        // An off-hook system call also fails the request, here dispatched under the requested
        // running type.
        if(isHoldSystemCall()) {
            ECLogger.e(TAG , "call busy [ isHoldSystemCall %b ]" ,isHoldSystemCall());
            dispatchCallEvent(runningType, EVENT_MAKE_CALL_FAILED, temCallEntry, 170486);
            return tmpCallId;
        }
        resetCallEntry();
        mCallEntry = temCallEntry;
        // Example: lastCallTime 0 and now 5000 ms give a gap of 5000 above 2000, so the call
        // proceeds and the stamp is updated.
        if (Math.abs(System.currentTimeMillis() - mCallEntry.lastCallTime) > CALL_LIMIT) {
            mCallEntry.lastCallTime = System.currentTimeMillis();
            enableVideoView();
            CallServiceUserData.setUserDataForInvite();
            // The running type is set before native setup so busy checks reject concurrent calls
            // and setOutgoingVoIPCallId, which refuses NONE, accepts the id.
            mCallRunningType = runningType;
            setSpeakerOn(false);
            setMute(false);

            mIsStartPlayHangup = false;
            // The native id replaces the placeholder in both the entry and the returned value.
            String newCallId = nativeMakeCall(callType.ordinal(), called, remote);
            tmpCallId = newCallId;
            mCallEntry.callId = newCallId;
            ECLogger.i(TAG, "makeCallByRunningType callId %s , runningType %s", newCallId, mCallRunningType.getValue());
            // An empty native id is reported as failure 170015 while the type is still set, so the
            // event is delivered, and only then reset to NONE.
            if (ECSDKUtils.isNullOrNil(newCallId)) {
                dispatchCallEvent(EVENT_MAKE_CALL_FAILED, mCallEntry, 170015);
                mCallRunningType = InnerCallRunningType.RUNNING_TYPE_NONE;
                return newCallId;
            }
            if (YuntxPushCore.getHandler() != null) {
                YuntxPushCore.getHandler().removeCallbacks(mOnCallRelease);
            }
            // Recording the id makes later release and failure events for it recognizable as the
            // current call.
            setOutgoingVoIPCallId(newCallId);
            ECLogger.d(TAG, "makeCallByRunningType success , callId : %s , runningType %s", newCallId, mCallRunningType.getValue());
        } else {
            // 呼叫过于频繁
            dispatchCallEvent(EVENT_MAKE_CALL_FAILED, mCallEntry, 170020);
        }
        return tmpCallId;
    }

    /**
     * False from an incoming or proceeding event until onCallReleased matches the current call;
     * acceptCall refuses while it is true.
     */
    private boolean mIsCallReleased = true;

    /**
     * 更改呼叫状态
     * @param event
     * @param tmpmsg
     * @param reason
     */
    public void onVoIPServiceCallback(int event, final String callId, String tmpmsg, final int reason) {
        // Called from native code through the descriptor registered in init; callId and tmpmsg may
        // be null and are shown as empty in the log.
        ECLogger.d(TAG,"CallService :: event %d ,id %s ,message %s ,state %d ",event ,ECSDKUtils.nullAsNil(callId) ,ECSDKUtils.nullAsNil(tmpmsg),reason);
        mLatestEvent = event;
        switch (event) {
            // A new incoming call resets the hangup flags and release state before parsing; an
            // unparsable message drops the call without rejecting it.
            case EVENT_CALL_INCOMING :
                isHangupBySelf = false;
                mIsStartPlayHangup  =false;
                mIsCallReleased = false;
                CallHelper.IncomingCall incoming = CallHelper.dealIncomingCall(tmpmsg);
                if(incoming == null) {
                    ECLogger.e(TAG , "deal incomingCall error %s " ,tmpmsg);
                    return;
                }
                onIncomingCallReceived(incoming);
                break;
            // Proceeding falls through into the answered and alerting cases, which set isAnswer,
            // and then into the paused case, which dispatches the event.
            case EVENT_CALL_PROCEEDING :
                mIsCallReleased = false;
                isHangupBySelf = false;
                ECLogger.e(TAG , "deal incomingCall error %s " ,callId);
                // fall through
            case EVENT_CALL_ANSWERED :
            case EVENT_CALL_ALERTING :
                synchronized(NativeVoIPServiceImpl.class){
                    isAnswer = true;
                }
                // fall through
            case EVENT_CALL_PAUSED :
                ECLogger.e(TAG , "EVENT_CALL_ALERTING error %s " , callId);
                // A non-empty callId is read as JSON for its "type" field and passed as the sip
                // type; '{"type":2}' gives 2, while a plain id fails to parse and gives 0.
                if(TextUtils.isEmpty(callId)){
                    ECLogger.e(TAG , "EVENT_CALL_ALERTING message null ");
                    dispatchCallEvent(mCallRunningType, event, 200);
                }else{
                    ECLogger.e(TAG , "EVENT_CALL_ALERTING message not null ");
                    dispatchCallEvent(mCallRunningType, event, 200, parseCallType(callId));
                }
                break;
            // Remote pause and transfer events are accepted without any action.
            case EVENT_CALL_REMOTE_PAUSED :
            case EVENT_CALL_TRANSFERRED :
                break;
            case EVENT_CALL_RELEASED :
                // Each release resets the static video scheme to 0 before releasing, so a scheme
                // set by setVideoType lasts only until the call ends.
                sVideoType = 0;
                onCallReleased(callId, EVENT_CALL_RELEASED);
                break;
            case EVENT_CALL_VIDEO_UPDATE_REQUEST :
            case EVENT_CALL_VIDEO_UPDATE_RESPONSE :
                // For these events the reason argument carries the media type, 1 meaning video.
                onSwitchCallMediaType(event == EVENT_CALL_VIDEO_UPDATE_REQUEST ,callId ,reason);
                break;
            case EVENT_CALL_VIDEO_WIDTH_HEIGHT:{
                break;
            }
            case EVENT_STATE_CALL_VIDEO_RATIO :
                onCallVideoRatioChanged(callId, tmpmsg);
                break;
            case EVENT_MDEIA_CHANGED:
                onMediaChanged(callId, tmpmsg);
                break;
            case CALL_STATE_CALL_BACK :
                // tmpmsg is parsed as an integer result, -1 when it is not numeric.
                onServiceMakeCallBack(ECSDKUtils.getInt(tmpmsg, -1), reason);
                break;
            case EVENT_DTMF_RECEIVED:
                // The reason code becomes a char; 49, for instance, becomes '1'.
                onDtmfReceived(callId, (char)reason);
                break;
            case THIRD_INVITE :
                onInvite(ECSDKUtils.getInt(tmpmsg, -1),reason);
                break;
            case EVENT_MAKE_CALL_FAILED :
                mIsStartPlayHangup  =false;
                // Clears the hangup-tone flag so a later release is not skipped by
                // onCallReleased's early return.
                onMakeCallFailed(callId, reason);
                break;
            case CMD_REST:
                onCmdResult(ECSDKUtils.getInt(tmpmsg, -1),reason);
                break;
            case PAUSE_CALL:
                //暂停通话
                handlePauseCall(callId , parseCallType(tmpmsg) , reason);
                break;
            case RESUME_CALL:
                //恢复通话
                handleResumeCall(callId , parseCallType(tmpmsg) , reason);
                break;


            // For the P2P recording events 1100 to 1104, the callId argument holds JSON with num
            // and callid, read by getRecordVo, and tmpmsg is passed through as the last listener
            // argument.
            case 1100:
                RecordVo startRecordVo = getRecordVo(callId);
                if(mCallback!=null){
                    mCallback.onStartRecordP2P(startRecordVo.getNum(), startRecordVo.getCallid(), reason, tmpmsg);
                }

                break;
            case 1101:
                RecordVo stopRecordVo = getRecordVo(callId);
                if(mCallback!=null){
                    mCallback.onStopRecordP2P(stopRecordVo.getNum(), stopRecordVo.getCallid(), reason, tmpmsg);
                }
                break;
            case 1102:
                RecordVo switchRecordVo = getRecordVo(callId);
                if(mCallback != null) {
                    mCallback.onRecordP2pSwitchMember(switchRecordVo.getNum(), switchRecordVo.getCallid(), reason, tmpmsg);
                }
                break;
            case 1103:
                RecordVo getFileListVo = getRecordVo(callId);
                if(mCallback != null) {
                    mCallback.onRecordP2pGetFileList(getFileListVo.getNum(), getFileListVo.getCallid(), reason, tmpmsg);
                }
                break;
            case 1104:
                RecordVo mRecordVo = getRecordVo(callId);
                if(mCallback != null) {
                    mCallback.onRecordP2pDelete(mRecordVo.getNum(), mRecordVo.getCallid(), reason, tmpmsg);
                }
                break;
            // Floor notifications pass callId and reason unchanged; the event variant passes
            // tmpmsg first and callId second.
            case 100002: {
                if(mCallback != null) {
                    mCallback.onFloorStatusNotify(callId, reason);
                }
                break;
            }
            case 100003:{
                if(mCallback != null) {
                    mCallback.onFloorEventNotify(tmpmsg,callId);
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean dispatchIncomingCall(String[] remote) {
        // Uses the current entry, so onIncomingCallReceived must fill it first; without a caller
        // or call id nothing is sent and false is returned.
        ECLogger.e(TAG,"dispatchIncomingCall callinfo is "+ ((remote != null && remote.length > 0) ? remote[0] : ""));
        if(mCallEntry != null && !ECSDKUtils.isNullOrNil(mCallEntry.caller)
                && !ECSDKUtils.isNullOrNil(mCallEntry.callId)) {
            // Turns on the native ringback tone for this call before the app is notified.
            IVoIPNative.enableRingBackTone(mCallEntry.callId);
            boolean result = false;
            // Reloads the intent from YuntxPushCore on each call, replacing any value given to
            // setVoIPCallPendingIntent.
            mCallPendingIntent = YuntxPushCore.getCallIntent();
            Intent intent = new Intent();
            // Receivers read the call through these extra keys; remote user data is added only
            // when present.
            intent.putExtra("com.ccp.phone.call_type", mCallEntry.callType);
            intent.putExtra("com.ccp.phone.callId", mCallEntry.callId);
            intent.putExtra("com.ccp.phone.caller", mCallEntry.caller);
            if(null != remote){
                intent.putExtra("com.ccp.phone.remote", remote);
                ECLogger.i(TAG," get remote caller params: %s" , ECSDKUtils.arrayToString(remote, ","));
            }
            // Sends through the PendingIntent unless it is null or the device matches
            // isHuaweiMobileVersion511; otherwise falls back to the broadcast. A cancelled intent
            // leaves result false and does not fall back.
            if(mCallPendingIntent != null && !isHuaweiMobileVersion511()) {
                ECLogger.e(TAG,"Call PendingIntent send.");
                try {
                    mCallPendingIntent.send(mContext , 0 ,intent);
                    result = true;
                } catch (PendingIntent.CanceledException e) {
                    ECLogger.printErrStackTrace(TAG, e, "got an PendingIntent.CanceledException");
                }
            }else {
                ECLogger.e(TAG, "Call PendingIntent null , then send broadcast.");
                result = notifyIncomingCall(mContext, intent);
            }
            // The incoming ring starts only after the app was reached, so a failed dispatch stays
            // silent.
            if(result) {
                onCallRingTone(mCallEntry, EVENT_CALL_INCOMING, 200);
            }
            return result;
        }
        if(mCallEntry != null) {
            ECLogger.d(TAG,"dispatch incoming call error caller %s , callId %s " , mCallEntry.caller , mCallEntry.callId);
        }else {
            ECLogger.d(TAG,"dispatch incoming call error caller null , callId null ");
        }
        return false;
    }

    private boolean isHuaweiMobileVersion511() {
        // Matches one manufacturer string on the OS release string 5.1.1, both compared without
        // case.
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.VERSION.RELEASE.equalsIgnoreCase("5.1.1");
    }

    /**
     * 通过广播通知来电
     * @param context
     * @param intent 来电参数
     * @return
     */
    public static boolean notifyIncomingCall(Context context, Intent intent) {
        if(context == null) {
            ECLogger.e(TAG, "context null , then ignore.");
            return false;
        }
        // Copies every extra from the given intent onto an ACTION_CALL intent and tags it with
        // sdk_notify_option_type 1 so receivers can tell this path apart.
        Intent callIntent = new Intent(ECPacketDefineAction.ACTION_CALL);
        callIntent.putExtras(intent);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("sdk_notify_option_type", 1);
        // On the one device model matched here, the broadcast also reaches stopped packages.
        // setFlags replaces the FLAG_ACTIVITY_NEW_TASK added above.
        if(Build.BRAND.equalsIgnoreCase("nubia") && Build.MODEL.equalsIgnoreCase("NX403A")) {
            callIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(callIntent, PERMISSION_INCOMING_CALL);
            ECLogger.e(TAG, "notifyIncomingCall sendBroadcast include stopped packages");
        } else {
            context.sendBroadcast(callIntent, PERMISSION_INCOMING_CALL);
            ECLogger.e(TAG, "notifyIncomingCall sendBroadcast");
        }
        // True means the broadcast was sent, not that any receiver handled it.
        return true;
    }

    /**
     * 解析P2P录音回调
     * @param callId
     */
    public RecordVo getRecordVo(String callId) {
        // Example: '{"num":2,"callid":"abc"}' gives num 2 and callid "abc"; malformed JSON or a
        // missing key is logged and leaves the remaining fields at their defaults.
        RecordVo record = new RecordVo();
        try {
            JSONObject obj = new JSONObject(callId);
            record.setNum(obj.getInt("num"));
            record.setCallid(obj.getString("callid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * 解析呼叫类型
     * @param callId
     */
    private int parseCallType(String callId) {
        // Returns the integer "type" field, or 0 when the key is absent or the text is not valid
        // JSON.
        int callType = 0;
        try {
            JSONObject obj = new JSONObject(callId);
            if (obj.has("type")) {
                callType = obj.getInt("type");
            }
        } catch (JSONException e) {
        }
        return callType;
    }

    /**
     * 处理来电通知
     * @param incoming
     */
    private void onIncomingCallReceived(CallHelper.IncomingCall incoming) {
        synchronized(NativeVoIPServiceImpl.class){
            isInComming = true;
            // Remote user data of type 2 for this call is read and split on ";" into entries such
            // as "sud=..." before the call is validated.
            final String userData0 = CallServiceUserData.getUserData(2, incoming.callId);
            String[] remote = ECSDKUtils.split(userData0, ";");

            // A call without id or caller is ignored, not rejected.
            if(ECSDKUtils.isNullOrNil(incoming.callId)
                    || ECSDKUtils.isNullOrNil(incoming.caller)) {
                ECLogger.i(TAG,"onIncomingCallReceived :: error callType %s or callId %s or caller %s empty , then ignore the call request",
                        incoming.mCallType , incoming.callId ,incoming.caller);
                return;
            }
            ECLogger.i(TAG , "onIncomingCallReceived :: callType %s , callId %s , caller %s" ,
                    incoming.mCallType ,incoming.callId ,incoming.caller);

            // A busy SDK or an off-hook system call rejects the new call with 170486, which
            // nativeReject turns into 175486; the current call's entry is left untouched.
            if(isCallServiceBusy()) {
                rejectCall(incoming.callId , 170486);
                return;
            }


            if(isHoldSystemCall()) {
                ECLogger.e(TAG , "call busy ,[isHoldSystemCall %B ]" ,isHoldSystemCall());
                rejectCall(incoming.callId , 170486);
                return;
            }
            // Finds the first "sud=" entry and replaces its Base64 payload with the decoded text,
            // so receivers get "sud=" followed by readable data; decode failures keep the original
            // entry.
            if(remote!=null && remote.length>0){
                int foundIndex = -1;
                for(int i=0;i<remote.length;i++){
                    if(remote[i].startsWith("sud=")){
                        foundIndex = i;
                        break;
                    }
                }
                if(foundIndex >= 0){
                    String lastwords = getLastwords(remote[foundIndex], "sud=");
                    if(!ECSDKUtils.isNullOrNil(lastwords)) {
                        try {
                            byte[] bs = Base64.decode(lastwords);
                            if(!ECSDKUtils.isNullOrNil(bs)) {
                                remote[foundIndex] = "sud="+new String(bs);
                            }
                        } catch (Exception e) {
                            ECLogger.printErrStackTrace(TAG, e, "get decodeexception on dealIncomingCalldata in sud");
                        }
                    }
                }
            }

            // The entry is filled before dispatch because enableVideoView and dispatchIncomingCall
            // both read it.
            resetCallEntry();
            mCallEntry.caller = incoming.caller;
            mCallEntry.callType = incoming.mCallType;
            mCallEntry.callId = incoming.callId;
            mCallEntry.isIncomingCall = true;
            enableVideoView();
            // The call becomes active only when the app was notified and the id was stored;
            // otherwise the type returns to NONE and the id is dropped from the lists.
            if(dispatchIncomingCall(remote)) {
                if(setIncomingVoIPCallId(incoming.callId)) {
                    mCallRunningType = InnerCallRunningType.RUNNING_TYPE_VoIP;
                    ECLogger.d(TAG, "handle incoming call success , runningType %s", mCallRunningType.getValue());
                    return;
                }
            }
            mCallRunningType = InnerCallRunningType.RUNNING_TYPE_NONE;
            ECLogger.d(TAG, "handle incoming call error , runningType %s", mCallRunningType.getValue());
            isCallIdUpwards(incoming.callId);
        }
    }

    /**
     * 外部接口进行发起通话
     * @param callType 呼叫请求媒体类型（语音/视频/共享）
     * @param called 发起呼叫用户
     * @return 返回呼叫通话ID
     */
    public String makeCall(ECVoIPCallManager.CallType callType , String called, String remote) {
        ECLogger.d(TAG ,"makeCall:: callType %s , called %s toThird %s" ,callType.name() ,called ,remote);
        // Public calls always run as RUNNING_TYPE_VoIP, so their events reach the listener through
        // dispatchCallEvent.
        return makeCallByRunningType(callType, called, InnerCallRunningType.RUNNING_TYPE_VoIP ,remote);
    }

    /**
     * 接听来电
     * @param callId 呼叫标识
     * @return 成功返回0
     */
    public int acceptCall(String callId) {
        // Requires an id, an entry and an unreleased call; the native result is only logged, so 0
        // means those checks passed, not that the native accept succeeded.
        if(!ECSDKUtils.isNullOrNil(callId) && mCallEntry != null && !mIsCallReleased) {
            stopCallRingPlay();
            // The stored type's ordinal is sent as the accept media type, so the CallType order
            // must match native codes.
            int callType = mCallEntry.callType.ordinal();
            enableVideoView();
            int ret = IVoIPNative.acceptCall(callId, callType);
            ECLogger.d(TAG, "acceptCall ret %d , callId %s , callType %d", ret, callId, callType);
            return 0;
        }
        ECLogger.e(TAG, "acceptCall error callId %s ", callId);
        return -1;
    }

    /**
     * 获取当前呼叫类型
     * @return
     */
    public ECVoIPCallManager.CallType getCallType() {
        try {
            if(mCallEntry != null) {
                // Native -1 falls back to the stored type; other values index CallType, and an
                // out-of-range value throws inside the try and returns null.
                int callType = IVoIPNative.getCallType(ECSDKUtils.nullAsNil(mCallEntry.callId));
                if(callType == -1) {
                    return mCallEntry != null ? mCallEntry.callType : null;
                }
                return ECVoIPCallManager.CallType.values()[callType];
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "get Exception on getCallType");
        }
        return null;
    }

    /**
     * 获取当前呼叫ID
     * @return
     */
    public String getCurrentCallId() {
        if(mCallEntry != null) {
            return mCallEntry.callId;
        }
        return null;
    }

    public String getData(int type, String callId) {
        return IVoIPNative.getUserData(type, callId);
    }

    /**
     * 获取远端视频渲染标识
     * @return
     */
    public String getRemoteUser() {
        if(mCallEntry == null) {
            return null;
        }
        String remoteUser = mCallEntry.getCaptureUser();
        // Incoming calls get the "IncomingCall:" prefix so the id matches the view id registered
        // by setVideoViewUser.
        if(mCallEntry.isIncomingCall) {
            remoteUser = getInComingRemoteViewHolderUser(remoteUser);
        }
        ECLogger.i(TAG, "[getRemoteUser] userId: %s ", remoteUser);
        return remoteUser;
    }

    public int openVideoPermissionInCall(String callId) {
        return IVoIPNative.openVideoPermissionInCall(ECSDKUtils.nullAsNil(callId));
    }

    /**
     * 设置呼叫信息用户参数
     * @param userInfo 呼叫UserInfo
     */
    public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
        // A null info is ignored; otherwise nickname, phone and SIP prefix go to
        // CallServiceUserData, including null values.
        if(userInfo == null) {
            return;
        }
        String  temNickName = userInfo.getNickName();
        String temUserPhone = userInfo.getPhoneNumber();
        String  temSipPre   = userInfo.getSipPre();
        CallServiceUserData.setUsername(temNickName);
        CallServiceUserData.setUserPhone(temUserPhone);
        CallServiceUserData.setSipPre(temSipPre);
        ECLogger.d(TAG ,"set user info nickname %s , phone %s " ,temNickName ,temUserPhone);
    }

    /**
     * 同步当前呼叫状态
     * @return
     */
    private void syncCallRunningType() {
        // Without a pretreatment handler the field is left as it is.
        if(this.mOnPretreatmentCallEvent!=null ) {
            mCallRunningType = mOnPretreatmentCallEvent.getCallServiceRunningType();
        }
    }

    /**
     * 解析语音服务呼叫状态
     * @return
     */
    protected String getCallServiceTaskName() {
        // Returns the readable label, or an empty string when the type is null.
        if(mCallRunningType == null) {
            return "";
        }
        return mCallRunningType.getValue();
    }

    /**
     * 判断当前是否正在进行通话
     * @return
     */
    protected boolean isCallServiceBusy() {
        // Any type other than NONE counts as busy, so an intercom or conference session also
        // blocks VoIP calls.
        return mCallRunningType != null
                && mCallRunningType != InnerCallRunningType.RUNNING_TYPE_NONE;
    }

    /**
     * 判断系统电话状态
     * @return
     */
    private boolean isHoldSystemCall() {
        // CALL_STATE_OFFHOOK means a system phone call is active or dialing; without a
        // TelephonyManager the check is false.
        return mTelephonyManager != null && mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Returns false here, so onMakeCallFailed dispatches the standard failure event; an override
     * that returns true takes over instead.
     */
    protected boolean dispatchMakeCallFailed(String callId , int reason) {
        ECLogger.e(TAG , "dispatchMakeCallFailed callId %s ,reason %d " ,callId ,reason);
        return false;
    }

    /**
     * 呼叫失败
     * @param callId 电话呼叫请求ID
     * @param reason 失败原因
     */
    private void onMakeCallFailed(String callId ,int reason) {
        // Captures the type after syncing and resets the field before dispatch, so the failure is
        // delivered under the old type while the SDK already counts as idle.
        syncCallRunningType();
        InnerCallRunningType mtem = mCallRunningType;
        mCallRunningType = InnerCallRunningType.RUNNING_TYPE_NONE;
        
        // Failures for any id other than the current call's are logged and dropped.
        if(mCallEntry != null && callId != null && callId.equals(mCallEntry.callId)) {
            if(dispatchMakeCallFailed(callId ,reason)) {
                ECLogger.d(TAG , "make call fail , runningType %s" , mtem.getValue());
            }else {
                dispatchCallEvent(mtem, EVENT_MAKE_CALL_FAILED, reason);
            }
        } else {
            ECLogger.e(TAG , "Could not handle call fail event , current call id %s fail id %s " ,
                    (mCallEntry == null ? "" : mCallEntry.callId) ,callId);
        }
    }

    /**
     * 释放当前呼叫ID
     */
    public void release() {
        // Empties the id lists and drops every reference, context included, so the instance should
        // not be reused afterwards.
        CallServiceUserData.release();
        if(incomingCallIDArray != null) {
            incomingCallIDArray.clear();
        }
        if(outgoingCallIDArray != null) {
            outgoingCallIDArray.clear();
        }
        if(thirdCallIDArray != null) {
            thirdCallIDArray.clear();
        }
        mDelegate = null;
        mTelephonyManager = null;
        mCallEntry = null;
        mThirdEntry = null;
        mCallback = null;
        mCallPendingIntent = null;
        mOnPretreatmentCallEvent = null;
        mCallSetup = null;
        mContext = null;
    }

    private String nativeMakeCall(int callType , String called, String remote) {
        // The null-safe called value is used only in the log; native calls receive called as
        // given, while remote is replaced by an empty string when null.
        String calledNotNull = ECSDKUtils.nullAsNil(called);
        remote = ECSDKUtils.nullAsNil(remote);
        ECLogger.d(TAG , "nativeMakeCall callType %d , videotype %d, called %s"
                , callType , sVideoType ,calledNotNull);

        // Maps media types to native call codes: VIDEO in double-stream mode and
        // CISCO_DOUBLE_CURRENT_CALL become 7, two double-current types 6 and 8, SHARE 5, and any
        // other type passes its ordinal. Example: VIDEO under the normal scheme sends its own
        // ordinal.
        if(callType == ECVoIPCallManager.CallType.VIDEO.ordinal()
                && sVideoType == ECVoIPCallManager.VideoType.DOUBLE_STREAM.ordinal()) {
            ECLogger.d(TAG,"nativeMakeCall final callType is 7 ... 1");
            return IVoIPNative.makeCall(7, called ,remote);
        } else if(callType == ECVoIPCallManager.CallType.CISCO_DOUBLE_CURRENT_CALL.ordinal()) {
            ECLogger.d(TAG,"nativeMakeCall final callType is 7 ... 2");
            return IVoIPNative.makeCall(7, called ,remote);
        }else if(callType == ECVoIPCallManager.CallType.POLYCOM_DOUBLE_CURRENT_CALL.ordinal()) {
            ECLogger.d(TAG,"nativeMakeCall final callType is 6");
            return IVoIPNative.makeCall(6, called ,remote);
        }else if(callType == ECVoIPCallManager.CallType.POLYCOM_SWITCH_DOUBLE_CURRENT_CALL.ordinal()) {
            ECLogger.d(TAG,"nativeMakeCall final callType is 8");
            return IVoIPNative.makeCall(8, called ,remote);
        }else if(callType == ECVoIPCallManager.CallType.SHARE.ordinal()) {
            ECLogger.d(TAG,"nativeMakeCall final callType is 5");
            return IVoIPNative.makeCall(5, called ,remote);
        }else {
            String sip = ECSDKUtils.nullAsNil(CallServiceUserData.getSip());
            ECLogger.d(TAG , "makecall found sip = " + sip);
            return IVoIPNative.makeCall(callType, called ,remote);
        }
    }

    /* 回拨 */
    public String makeCallBack(InnerCallBackEntity callBackEntity) {
        // Null numbers become empty strings; the user field is always empty and the last argument
        // always 0.
        String firstsetting = ECSDKUtils.nullAsNil(callBackEntity.getCaller());
        String secondsetting = ECSDKUtils.nullAsNil(callBackEntity.getCalled());
        String firstserNum = ECSDKUtils.nullAsNil(callBackEntity.getCallerSerNum());
        String secondserNum = ECSDKUtils.nullAsNil(callBackEntity.getCalledSerNum());
        String user = "";
        return IVoIPNative.makeCallBack(firstsetting, secondsetting, firstserNum,secondserNum, user ,0);
    }

    /**
     * 拒接来电
     * @param callId 呼叫标识
     * @param reason 呼叫原因
     */
    public void rejectCall(String callId , int reason) {
        // Marked before the checks so the release that follows skips the hangup tone.
        isHangupBySelf = true;
        // Without an id nothing is rejected natively; the listener gets a release event with
        // reason -1 under the current running type.
        if(ECSDKUtils.isNullOrNil(callId)) {
            ECLogger.e(TAG , "rejectCall error callid %s " ,callId);
            if(mCallEntry != null) {
                dispatchCallEvent(mCallRunningType , EVENT_CALL_RELEASED, mCallEntry, -0x01);
            }
            return;
        }
        if(mCallEntry != null && mCallEntry.callId != null && callId.equals(mCallEntry.callId)) {
            stopCallRingPlay();
        }
        // Only the native reject is sent here; local cleanup waits for the release event that
        // native returns.
        nativeReject(callId, reason);
    }

    /**
     * 根据事件播放流程声音
     * @param event
     */
    protected void onCallRingTone(InnerCallEntry callEntry , int event , int reason) {

        // Answer and release stop any tone; alerting plays the outgoing ring; incoming plays the
        // incoming ring; a failure stops the ring and may play the busy tone. Some models of one
        // device brand switch audio to normal mode and use different delay and third arguments for
        // RingPlayer.
        if(event == EVENT_CALL_ANSWERED || event == EVENT_CALL_RELEASED) {
            stopCallRingPlay();
        }else if(event == EVENT_CALL_ALERTING) {
            ECLogger.d(TAG , "onCallRingTone play ogg");
            if(mRingPlayer != null) {
                ECLogger.d(TAG , "begin player outgoing ogg");
                if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                    ECLogger.d(TAG, "adapter for car device outgoing");
                    if ((Build.MODEL.equalsIgnoreCase("XE1109S")) || Build.MODEL.equalsIgnoreCase("XUI")||Build.MODEL.equalsIgnoreCase("XE1103H")) {
                        if(audioManager!=null){
                            audioManager.setMode(AudioManager.MODE_NORMAL);//播放铃声
                            int modeout=audioManager.getMode();
                            ECLogger.e(TAG,"getmode out ="+modeout);
                        }
                        mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.OUTGOING, 100L, 3);
                    }else{
                        mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.INCOMING, 100L, -1);
                    }
                }else {
                    ECLogger.d(TAG , "onCallRingTone play ogging");
                    mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.OUTGOING, 100L , 0);
                }
            }
        } else if(event == EVENT_CALL_INCOMING) {
            if(mRingPlayer != null) {
                // Marks the player started before playing the incoming ring.
                mRingPlayer.isStart = true;
                if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                    ECLogger.d(TAG, "adapter for car device incoming");
                    if ((Build.MODEL.equalsIgnoreCase("XE1109S"))||Build.MODEL.equalsIgnoreCase("XE1103H")) {
                        if(audioManager!=null){
                            int modein=audioManager.getMode();
                            ECLogger.e(TAG,"getmode incoming ="+modein);
                            audioManager.setMode(AudioManager.MODE_NORMAL);//播放铃声
                            int modeinac=audioManager.getMode();
                            ECLogger.e(TAG,"getmode incoming = after"+modeinac);
                        }
                        mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.INCOMING, 100L, 3);
                    }else{
                        mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.INCOMING, 100L, 2);
                    }
                }else {
                    mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.INCOMING, 100L, 2);
                }
            }
        }else if(event == EVENT_MAKE_CALL_FAILED) {
            stopCallRingPlay();
            // 对方忙线或拒接时播放忙音
            if(reason == 175486 || reason == 175603) {
                // onMakeCallFailed already reset the type to NONE; setting VoIP again makes the
                // release after the tone report EVENT_CALL_RELEASED and keeps the SDK busy while
                // the tone plays.
                mCallRunningType = InnerCallRunningType.RUNNING_TYPE_VoIP;
                mRingPlayer.setOnRingPlayerCompleteListener(new RingPlayer.OnRingPlayerCompleteListener() {
                    @Override
                    public void onRingPlayerComplete() {
                        if(callEntry != null) {
                            onCallReleased(callEntry.callId);
                        }
                    }
                });
                // Reapplies the current loudspeaker state so the busy tone uses that route;
                // mCallSetup must be set here.
                final boolean isSpeaker = mCallSetup.getLoudSpeakerStatus();
                mCallSetup.enableLoudSpeaker(isSpeaker);
                boolean ret = false;
                if (Build.BRAND.equalsIgnoreCase("Freescale")) {
                    ECLogger.d(TAG, "adapter for car device busy");
                    if ((Build.MODEL.equalsIgnoreCase("XE1109S"))||Build.MODEL.equalsIgnoreCase("XE1103H")) {
                        if(audioManager!=null){
                            int modebuy=audioManager.getMode();
                            ECLogger.e(TAG,"getmode busy ="+modebuy);
                        }
                        ret = mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.BUSY, 100L,3);
                    }else{
                        ret = mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.BUSY, 100L, -1);
                    }
                }else {
                    ret = mRingPlayer.startPlayCustomRing(RingPlayer.CallRing.BUSY, 0L, 0);
                }
                // If the busy tone fails to start, the call is released at once instead of waiting
                // for a completion callback.
                if(!ret && callEntry != null) {
                    onCallReleased(callEntry.callId);
                }
            }
        }
    }

    /**
     * 权限执行
     */
    @Override
    public void onPermissionFail() {
        // Reports reason 170010 as a permission event under the current running type, only while a
        // call entry exists.
        ECLogger.e(TAG, "Permission die");
        if(mCallEntry ==null){
            ECLogger.e(TAG, "mCallEntry NULL");
            return;
        }
        dispatchCallEvent(mCallRunningType, EVENT_PERMISSION, 170010);
    }

    /**
     * 暂停通话
     * @return
     */
    public String pauseCall(String callId) {
        ECLogger.d(TAG, "pauseCall by callid ->" + callId);
        // The native result string is returned as is.
        return IVoIPNative.pauseCall(callId);
    }

    /**
     * 恢复通话
     * @return
     */
    public String resume(String callId) {
        ECLogger.d(TAG, "resumeCall by callid ->" + callId);
        return IVoIPNative.resumeCall(callId);
    }


    /**
     * 开关摄像头控制
     * @param callId 呼叫标识
     * @param localCamera
     * @return
     */
    public int setLocalCamera(String callId , boolean localCamera) {
        ECLogger.d(TAG, "setLocalCamera by callid ->" + callId);
        // Returns the native status code unchanged.
        return IVoIPNative.setLocalCamera(callId , localCamera);
    }

    /**
     * 请求关键帧
     * @param flag
     * @return
     */
    public int setRequestKeyFrameMode(int flag) {
        // The flag goes to the native layer unchanged.
        return IVoIPNative.setRequestKeyFrameMode(flag);
    }

    /**
     * 设置语音或视频增强
     * @param callId
     * @param flag
     * @return
     */
    public int setSoftSpeak(String callId, boolean flag) {
        ECLogger.d(TAG, "setSoftSpeak by callid ->" + callId);
        // Returns the native status code unchanged.
        return IVoIPNative.setSoftSpeak(callId, flag);
    }

    /**
     * 开关麦克风控制
     * @param callId 呼叫标识
     * @param localMute
     * @return
     */
    public int resetMicCapture(String callId , boolean localMute) {
        ECLogger.d(TAG, "resetMicCapture by callid ->" + callId);
        // Returns the native status code unchanged.
        return IVoIPNative.resetMicCapture(callId , localMute);
    }

    /**
     * 重置视频区域
     * @param localUser
     * @param remoteUser
     * @return
     */
    public int resetVideoView(String localUser, String remoteUser) {
        ECLogger.d(TAG, "resetVideoView by callid ->" + localUser);
        // The remoteUser argument is overwritten with the current call's remote party, so
        // mCallEntry must exist.
        remoteUser = mCallEntry.getCaptureUser();
        Log.i("resetVideoView", "mCallEntry.getCaptureUser() " + remoteUser);
        return IVoIPNative.resetVideoView(localUser ,remoteUser);
    }

    /**
     * 开始写入语音或视频的dump流
     * @param callId
     * @param type
     * @param filePath
     * @param direction
     * @return
     */
    @SuppressWarnings("unused")
    public int startRtpDump(String callId, int type, String filePath ,int direction) {
        // The dump arguments are passed to the native layer unchanged.
        return IVoIPNative.startRtpDump(callId, type, filePath ,direction);
    }

    /**
     * 停止写入语音或视频的dump流
     * @param callId
     * @param type
     * @param direction
     * @return
     */
    @SuppressWarnings("unused")
    public int stopRtpDump(String callId, int type, int direction) {
        // The stop arguments are passed to the native layer unchanged.
        return IVoIPNative.stopRtpDump(callId, type, direction);
    }

    /**
     * 启动录制
     * @param callId
     * @param broadcastField
     * @return
     */
    public int startRecordPlayout(String callId, String broadcastField) {
        // Returns the native status code unchanged.
        return IVoIPNative.startRecordPlayout(callId, broadcastField);
    }

    /**
     * 停止录制
     * @param callId
     * @return
     */
    public int stopRecordPlayout(String callId) {
        return IVoIPNative.stopRecordPlayout(callId);
    }

    /**
     * 启动麦克风录制
     * @param callId
     * @return
     */
    public int startRecordMicrophone(String callId) {
        // Returns the native status code unchanged.
        return IVoIPNative.startRecordMicrophone(callId);
    }

    /**
     * 停止麦克风录制
     * @return
     */
    public int stopRecordMicrophone() {
        return IVoIPNative.stopRecordMicrophone();
    }

    /**
     * 录制发射语音
     * @return
     */
    public int startRecordSendVoice(String path) {
        return IVoIPNative.startRecordSendVoice(path);
    }

    /**
     * 停止录制发射语音
     * @return
     */
    public int stopRecordSendVoice() {
        return IVoIPNative.stopRecordSendVoice();
    }

    /** 开始P2P语音录制 */
    public String startRecordP2P(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
            String arg6, String arg7, String arg8) {
        // The nine string arguments go to the native layer unchanged; the result arrives later as
        // event 1100 in onVoIPServiceCallback.
        return IVoIPNative.startRecordP2P(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    /** 停止P2P语音录制 */
    public String stopRecordP2P(String arg0, String arg1) {
        // The result arrives later as event 1101.
        return IVoIPNative.stopRecordP2P(arg0, arg1);
    }

    /** P2P录制语音切换 */
    public String recordP2pSwitchMember(String arg0, String arg1, String arg2, String arg3, String arg4) {
        // The result arrives later as event 1102.
        return IVoIPNative.recordP2pSwitchMember(arg0, arg1, arg2, arg3, arg4);
    }

    /** 获取P2P语音录制文件列表 */
    public String recordP2pGetFileList(String arg0, String arg1) {
        // The result arrives later as event 1103.
        return IVoIPNative.recordP2pGetFileList(arg0, arg1);
    }

    /** 删除P2P录音文件 */
    public String recordP2pDelete(String arg0, String arg1, String arg2, String arg3) {
        // The result arrives later as event 1104.
        return IVoIPNative.recordP2pDelete(arg0, arg1, arg2, arg3);
    }

    /** 设置本地共享视频流 */
    public int setLocalShareDevice(String filePath, boolean flag) {
        return IVoIPNative.setLocalShareDevice(filePath, flag);
    }

    /**
     * 美颜开关
     */
    public int setBeautyFilter(boolean flag) {
        // Returns the native status code unchanged.
        return IVoIPNative.setBeautyFilter(flag);
    }

    /**
     * RED编码开关
     */
    public int setCodecRed(boolean isEnable) {
        ECLogger.d(TAG, "setCodecRed ="+isEnable);
        // The native call takes an int, so true becomes 1 and false 0.
        int red=0;
        if(isEnable){
            red=1;
        }
        return IVoIPNative.setCodecRed(red);
    }

    /**
     * 创建视频Holder
     * @param callId
     * @return
     */
    @SuppressWarnings("static-access")
    public String setVideoViewUser(boolean captureLocal, String callId) {
        ECLogger.i(TAG,"[setVideoViewUser] userId: %s " , callId);
        // The sink is registered under the unprefixed id before the prefix is added;
        // setVideoViewUser(true, "1001") registers "1001" but sets the view to "IncomingCall:1001"
        // and returns that.
        JMediaV3.nativeAddRemoteSink(callId, V3MediaImpl.getInstance().getSinkProxy(callId, 1));
        if(captureLocal) {
            callId = getInComingRemoteViewHolderUser(callId);
        }
        IVoIPNative.setVideoView(callId);
        return callId;
    }

    /**
     * 停止呼入铃声
     */
    public void stopIncomingMedia() {
        stopCallRingPlay();
    }

    /** 开启双流视频 */
    public String setVideoViewDoubleStream(boolean incoming ,String remoteViewUser,String localViewUser, String remoteShareViewUser ,String loSharecalViewUser) {
        ECLogger.i(TAG,"enableVideoView  [setVideoViewDoubleStream] remoteId: %s localId: %s remoteShareId: %s localShareId %s"
                , remoteViewUser ,localViewUser ,remoteShareViewUser ,loSharecalViewUser);
        // Only the remote and remote-share ids reach the native call; both local ids are replaced
        // by empty strings, and the remote id gains the incoming prefix for incoming calls.
        if(incoming) {
            ECLogger.i(TAG,"enableVideoView  isincoming [setVideoViewDoubleStream] remoteId: %s localId: %s remoteShareId: %s localShareId %s",
                    remoteViewUser ,localViewUser ,remoteShareViewUser ,loSharecalViewUser);
            remoteViewUser = getInComingRemoteViewHolderUser(remoteViewUser);
        }
        IVoIPNative.setVideoViewFull(remoteViewUser ,"" ,remoteShareViewUser ,"");
        return remoteViewUser;
    }

    public void setCallEventListener(OnCallEvent callback){
        mCallback = callback;
    }
    protected void setSpeakerOn(boolean flag){
        // Does nothing until setCallSetupServiceImpl has been called.
        if(mCallSetup == null) return;
        mCallSetup.enableLoudSpeaker(flag);
    }

    public void setCallSetupServiceImpl(CallSetupServiceImpl callSetup) {
        this.mCallSetup = callSetup;
    }

    protected void setMute(boolean flag){
        if(mCallSetup == null) return;
        // Mute is applied only when the native layer reports no current call; while one is active
        // the request is skipped.
        String  callid = IVoIPNative.getCurrentCall();
        if(!ECSDKUtils.isNullOrNil(callid)) {
            ECLogger.d(TAG, "callId is =" + callid);
            ECLogger.d(TAG, "callId is not null ,do nosomething");
            return;
        }
        mCallSetup.setMute(flag);
    }
    /**
     * 停止铃声播放
     */
    protected void stopCallRingPlay() {
        if(mRingPlayer != null) {
            mRingPlayer.stop();
        }
    }
    public void setOnPretreatmentCallEvent(OnPretreatmentCallEvent event) {
        mOnPretreatmentCallEvent = event;
    }

    public void setOnMeetingDelegate(OnMeetingDelegate delegate) {
        mDelegate = delegate;
    }

    public void setVoIPCallPendingIntent(PendingIntent pendingIntent) {
        mCallPendingIntent = pendingIntent;
    }

    /** 设置视频呼叫方案 */
    public void setVideoType(int videoType) {
        ECLogger.d(TAG,"nativeMakeCall setVideoType : videotype %d" , videoType);
        // The scheme is static, so it applies to every instance, and it is reset to 0 by each
        // release event.
        NativeVoIPServiceImpl.sVideoType = videoType;
    }


    /**
     * Lets meeting handling claim video-ratio changes and invites; returning true from either
     * method stops the normal call handling.
     */
    public interface OnMeetingDelegate {
        /**
         * 是否为会议事件处理
         * @param mode
         * @return
         */
        boolean onReceiveCallVideoRatioChanged(VideoRatio mode);
        /**
         * 发起/来电事件
         * @param callType
         * @param callId
         * @param saller
         * @param remote
         * @return
         */
        boolean onCallInviteArrived(ECVoIPCallManager.CallType callType, String callId, String saller, String[] remote);
    }

    /**
     * Runs before standard dispatch: a true result from dispatchCallServiceEvent stops tones and
     * listener delivery, the running type it reports replaces mCallRunningType on release and
     * failure, and isCaptureFlag decides whether video views are created. The constants are the
     * action codes that getCallEventAction produces.
     */
    public interface OnPretreatmentCallEvent {
        final int ACTION_CALL_PROCEEDING = 0x02;
        final int ACTION_CALL_ALERTING   = 0x03;
        final int ACTION_CALL_ANSWERED   = 0x04;
        final int ACTION_CALL_FAILED     = 0x05;
        final int ACTION_CALL_RELEASE    = 0x06;
        /** 权限错误 */
        final int ACTION_PERMISSION = 0x07;
        /**
         * 该回调用于分发通配回调分发 并且 拦截标准流程
         * @param action
         * @param callId
         * @param reason
         * @return
         */
        boolean dispatchCallServiceEvent(int action , String callId, int reason);
        /**
         * 解析当前呼叫状态， 根据不同的状态用处语音资源以及窗口冲突
         * @return
         */
        InnerCallRunningType getCallServiceRunningType();
        /**
         * 是否抓取语音显示数据流
         * @return
         */
        boolean isCaptureFlag();
    }

    /**
     * Receives every call notification this service forwards; the service drops events while no
     * listener is set.
     */
    public interface OnCallEvent {
        /**
         * 电话相关事件回调
         * @param events
         */
        void onCallEvents(CallEvents events);

        /**
         * 视频切换请求
         * @param direction
         * @param callMediaType
         */
        void onSwitchCallMediaTypeRequest(String direction ,String callMediaType);

        /**
         * 视频切换响应
         * @param direction
         * @param callMediaType
         */
        void onSwitchCallMediaTypeResponse(String direction ,String callMediaType);

        /**
         * 邀请返回
         * @param errorMsg
         * @param otherDeviceType
         */
        void onInviteResult(int errorMsg , int otherDeviceType);

        /**
         * 第三方邀请通话
         * @param callId
         * @param callType
         * @param account
         */
        void onThirdIncomingReceived(String callId, int callType, String account);

        /**
         * 执行结果
         * @param errorMsg
         * @param reason
         */
        void onSendCmd(int errorMsg , int reason);

        /**
         * 接收到的呼叫比例返回
         * @param ratio
         */
        void onVideoRatioChanged(VideoRatio ratio);
         /**
         * 电话外呼回拨接口
         * @param errorMsg
         * @param reason
         */
        void onMakeCallback(int errorMsg, int reason);

        /**
         * 第三方消息回调
         * @param account
         * @param callType
         */
        void onThirdReceMessage(String account,int callType);

        /**
         * 媒体变更回调
         * @param changedInfo
         */
        void onMediaChanged(VoipMediaChangedInfo changedInfo);

        /**
         * Called with the call id and the reason from event 100002, in that order.
         */
        void onFloorStatusNotify(String person, int status);

        /**
         * Called with the event message first and the call id second.
         */
        void onFloorEventNotify(String callId, String status);

        /**
         * 暂停通话回调
         */
        void onPauseCall(String callId, int callType, int reason);

        /**
         * 恢复通话回调
         */
        void onResumeCall(String callId, int callType, int reason);

        /**
         * 开始语音录制回调接口
         * @param num
         * @param callid
         * @param status
         * @param fileid
         */
        void	onStartRecordP2P(int num, String callid, int status, String fileid);
        /**
         * 停止语音录制回调接口
         * @param num
         * @param callid
         * @param status
         * @param fileid
         */
        void	onStopRecordP2P(int num, String callid, int status, String fileid);
        /**
         * 录制语音切换回调接口
         * @param num
         * @param callid
         * @param status
         * @param fileid
         */
        void	onRecordP2pSwitchMember(int num, String callid, int status, String fileid);
        /**
         * 获取语音录制文件列表回调接口
         * @param num
         * @param callid
         * @param status
         * @param fileid
         */
        void	onRecordP2pGetFileList(int num, String callid, int status, String fileid);
        /**
         * 录制语音删除录音文件回调接口
         * @param num
         * @param callid
         * @param status
         * @param fileid
         */
        void	onRecordP2pDelete(int num, String callid, int status, String fileid);

        /**
         * Dtmf Received
         * @param callid
         * @param keyCode
         */
        void onDtmfReceived(String callid, char keyCode);
    }

}
