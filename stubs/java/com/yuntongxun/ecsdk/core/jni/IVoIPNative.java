package com.yuntongxun.ecsdk.core.jni;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VoIP part of the vendor's native library (JNI statics). It keeps the call settings it is given
 * (codecs, mute, speaker, video and network options) and reads them back; it carries no voice or video calls,
 * so there is never a current call (getCurrentCall answers an empty call id) and every operation on a call id fails
 * with -1.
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
    public static int setCodecRed(int red) { return set("codecRed", red); }

    /** codec is an ECVoIPSetupManager.Codec ordinal; every codec is enabled until disabled here. */
    public static int setCodecEnabled(int codec, boolean enabled) {
        sCodecs.put(codec, enabled);
        return 0;
    }

    public static boolean getCodecEnabled(int codec) {
        return sCodecs.getOrDefault(codec, true);
    }

    // ------------------------------------------------------------------ calls: none is ever established

    public static String getCurrentCall() { return ""; }
    public static String queryCall() { return ""; }
    public static String getStatsReports() { return ""; }
    public static String getCallStatistics(String callId, boolean peak) { return ""; }
    public static String getNetworkStatistic(String callId) { return ""; }
    public static String inviteJoinThreePartConf(String from, String to, String sessionName) { return ""; }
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
}
