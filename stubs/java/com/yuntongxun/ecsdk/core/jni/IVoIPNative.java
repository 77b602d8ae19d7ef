package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.CameraInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VoIP part of the vendor's native library (JNI statics). It keeps the call settings it is given
 * (codecs, mute, speaker, gains, video and network options) and reads them back; it carries no voice or video calls,
 * so a call is never placed (makeCall answers an empty call id) and every operation on a call id fails with -1.
 */
public class IVoIPNative {

    private static final int NO_CALL = -1;
    private static final Map<String, Object> sSettings = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> sCodecs = new ConcurrentHashMap<>();

    private static int set(String key, Object value) {
        sSettings.put(key, value);
        return 0;
    }

    private static boolean flag(String key) {
        return Boolean.TRUE.equals(sSettings.get(key));
    }

    public static void setVoIPCallBackParams(Object target, String method, String signature) {
    }

    // ------------------------------------------------------------------ settings kept and read back

    public static int setSrtpEnable(int capability, int crypto) { return set("srtp", new int[]{capability, crypto}); }
    public static int setNatTraversal(boolean enabled) { return set("nat", enabled); }
    public static int setSipCallTimeout(int seconds) { return set("sipTimeout", seconds); }
    public static int setVideoBitRates(int bitRates) { return set("videoBitRates", bitRates); }
    public static int setLevelIdc(int width, int height, float fps, int levelIdc) {
        return set("levelIdc", Arrays.asList(width, height, fps, levelIdc));
    }
    public static int setRtpKeepaliveInterval(int audio, int video) { return set("rtpKeepalive", new int[]{audio, video}); }
    public static int setMTU(int mtu) { return set("mtu", mtu); }
    public static int setSDPProfile(int packetization, int level) { return set("sdpProfile", new int[]{packetization, level}); }
    public static int setShieldMosaic(boolean mosaic) { return set("shieldMosaic", mosaic); }
    public static int setMute(boolean muted) { return set("mute", muted); }
    public static boolean getMuteStatus() { return flag("mute"); }
    public static int enableLoudsSpeaker(boolean enabled) { return set("speaker", enabled); }
    public static boolean getLoudsSpeakerStatus() { return flag("speaker"); }
    public static int setDtxEnabled(boolean enabled) { return set("dtx", enabled); }
    public static int setReportEngineEnable(boolean enabled) { return set("reportEngine", enabled); }
    public static int setAudiolevelStatus(boolean enabled, boolean send) { return set("audioLevel", new boolean[]{enabled, send}); }
    public static void setAudioCodecPacsizeScale(float scale) { set("pacsizeScale", scale); }
    public static int setRequestKeyFrameMode(int mode) { return set("keyFrameMode", mode); }
    public static int setBeautyFilter(boolean enabled) { return set("beauty", enabled); }
    public static int setCodecRed(int red) { return set("codecRed", red); }

    /** codec is an ECVoIPSetupManager.Codec ordinal; every codec is enabled until disabled here. */
    public static int setCodecEnabled(int codec, boolean enabled) {
        sCodecs.put(codec, enabled);
        return 0;
    }

    public static boolean getCodecEnabled(int codec) {
        return sCodecs.getOrDefault(codec, true);
    }

    /** The stand-in has no camera of its own (capture is done through the org.webrtc stand-in). */
    public static CameraInfo[] getCameraInfo() {
        return new CameraInfo[0];
    }

    public static int selectCamera(int camera, int capability, int fps, int rotate, boolean force, float ratio) {
        return camera < getCameraInfo().length ? set("camera", Arrays.asList(camera, capability, fps, rotate, force, ratio))
                : NO_CALL;
    }

    // ------------------------------------------------------------------ calls: none is ever established

    public static String getCurrentCall() { return ""; }
    public static String queryCall() { return ""; }
    public static String getStatsReports() { return ""; }
    public static String getCallStatistics(String callId, boolean peak) { return ""; }
    public static String getNetworkStatistic(String callId) { return ""; }
    public static String makeCall(int callType, String called, String remote) { return ""; }
    public static String makeCallBack(String caller, String called, String callerNum, String calledNum, String user, int flag) {
        return "";
    }
    public static String pauseCall(String callId) { return ""; }
    public static String resumeCall(String callId) { return ""; }
    public static String getUserData(int type, String callId) { return ""; }
    public static String inviteJoinThreePartConf(String from, String to, String sessionName) { return ""; }
    public static int getCallType(String callId) { return NO_CALL; }
    public static int acceptCall(String callId, int callType) { return NO_CALL; }
    public static int rejectCall(String callId, int reason) { return NO_CALL; }
    public static int releaseCall(String callId, int reason) { return NO_CALL; }
    public static int enableRingBackTone(String callId) { return NO_CALL; }
    public static int openVideoPermissionInCall(String callId) { return NO_CALL; }
    public static int sendDTMF(String callId, char dtmf) { return NO_CALL; }
    public static int sendCmdToRest(int command, String reason, String cookies) { return NO_CALL; }
    public static int stopAudioRecord(String callId) { return NO_CALL; }
    public static int setEasyMagicSound(String callId, boolean enable, int lowFilter) { return NO_CALL; }
    public static int setMagicSound(String callId, boolean enable, int pitch, int tempo) { return NO_CALL; }
    public static int getLocalVideoSnapshot(String callId, String fileName) { return NO_CALL; }
    public static int getRemoteVideoSnapshot(String callId, String fileName) { return NO_CALL; }
    public static int setAudioMicrophoneGain(String callId, float gain) { return NO_CALL; }
    public static int setPlayoutGain(String callId, float gain) { return NO_CALL; }
    public static int setVideoWatermark(String callId, String picPath, int bannerIndex, String bannerText, int fontSize,
                                        int fontColor, String fontPath, String ttfConfig, int alpha, int width, int height) {
        return NO_CALL;
    }
    public static int requestSwitchCallMediaType(String callId, int callType) { return NO_CALL; }
    public static int responseSwitchCallMediaType(String callId, int action) { return NO_CALL; }
    public static int setLocalCamera(String callId, boolean localCamera) { return NO_CALL; }
    public static int setSoftSpeak(String callId, boolean flag) { return NO_CALL; }
    public static int resetMicCapture(String callId, boolean localMute) { return NO_CALL; }
    public static int resetVideoView(String localUser, String remoteUser) { return NO_CALL; }
    public static int setVideoView(String callId) { return NO_CALL; }
    public static int setVideoViewFull(String remote, String local, String remoteShare, String localShare) { return NO_CALL; }
    public static int setLocalShareDevice(String filePath, boolean flag) { return NO_CALL; }
    public static int startRtpDump(String callId, int type, String filePath, int direction) { return NO_CALL; }
    public static int stopRtpDump(String callId, int type, int direction) { return NO_CALL; }
    public static int startRecordPlayout(String callId, String field) { return NO_CALL; }
    public static int stopRecordPlayout(String callId) { return NO_CALL; }
    public static int startRecordMicrophone(String callId) { return NO_CALL; }
    public static int stopRecordMicrophone() { return NO_CALL; }
    public static int startRecordSendVoice(String path) { return NO_CALL; }
    public static int stopRecordSendVoice() { return NO_CALL; }
    public static String startRecordP2P(String a0, String a1, String a2, String a3, String a4, String a5, String a6,
                                        String a7, String a8) {
        return "";
    }
    public static String stopRecordP2P(String a0, String a1) { return ""; }
    public static String recordP2pSwitchMember(String a0, String a1, String a2, String a3, String a4) { return ""; }
    public static String recordP2pGetFileList(String a0, String a1) { return ""; }
    public static String recordP2pDelete(String a0, String a1, String a2, String a3) { return ""; }
}
