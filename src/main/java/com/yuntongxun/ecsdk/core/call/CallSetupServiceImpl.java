/*
 * Java-side control surface for the native VoIP engine's call setup and in-call settings. Nearly
 * every method forwards its arguments to a static IVoIPNative call, logs them, and returns or logs
 * the native status code. Some methods pass the call id through ECSDKUtils.nullAsNil first, and
 * enum arguments reach native as ordinals or small integer flags. Audio-effect switches are handed
 * to AudioModeSetting, and ring tone and speaker settings also go to the RingPlayer from
 * YuntxPushCore. The two statistics getters turn the engine's JSON text into value objects. The
 * class keeps no state of its own.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.core.base.sound.RingPlayer;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.voip.AudioManagerForceSetter;
import com.yuntongxun.ecsdk.core.voip.AudioUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CallSetupServiceImpl {

	private static final String TAG = ECLogger.getLogger(CallSetupServiceImpl.class);

	public void setSrtpEnable(int capability , int crypto) {
		IVoIPNative.setSrtpEnable(capability,crypto);
	}
	
	public void setNatTraversal(boolean enabled) {
		ECLogger.d(TAG, "setNatTraversal = " + enabled);
		IVoIPNative.setNatTraversal(enabled);	
	}
	
	public void setSipCallTimeout(int outsec) {
		IVoIPNative.setSipCallTimeout(outsec);
	}

	public void setVideoBitRates(int videoBitRates) {
		IVoIPNative.setVideoBitRates(videoBitRates);
		ECLogger.d(TAG, "set video bit rates %d", videoBitRates);
	}

	public int setLevelIdc(int width , int height , float framerate ,int levelIdc) {
		ECLogger.d(TAG, "setLevelIdc width " + width+" height "+height +" fps "+framerate+" level "+levelIdc);
		// Returns the engine's status code unchanged; callers must interpret it, because no
		// success check happens here.
		return IVoIPNative.setLevelIdc(width,height,framerate,levelIdc);
	}
	
	public int setRtpKeepaliveInterval(int audoInterval, int videoInterval) {
		ECLogger.d(TAG, "setRtpKeepaliveInterval audioInterval "+ audoInterval +" videoInterval "+videoInterval);
		return IVoIPNative.setRtpKeepaliveInterval(audoInterval,videoInterval);
	}
	
	public int setMTU(int nMtu) {
		ECLogger.d(TAG, "setMTU "+ nMtu);
		return IVoIPNative.setMTU(nMtu);
	}

	public int setSDPProfile(int packetization, int level) {
		ECLogger.d(TAG, "setSDPProfile "+"profileIndication "+packetization +
				" profileCompatibility "+ level);
		return IVoIPNative.setSDPProfile(packetization, level);
	}
	
	public int sendCmdToRest(int command, String reason, String cookies) {
		return IVoIPNative.sendCmdToRest(command, reason, cookies);
	}

	/**
	 * 发送dtmf 信令
	 */
	public int sendDTMF(String callId , char nDtmf) {
		// The call id passes through nullAsNil before the native call, and the log reports that
		// normalised id rather than the argument.
		String targetCallId = ECSDKUtils.nullAsNil(callId);
		int ret = IVoIPNative.sendDTMF(targetCallId , nDtmf);
		ECLogger.d(TAG, "send dtmf callId %s  dtmf %s , ret %d ", targetCallId , nDtmf, ret);
		return ret;
	}

	public int stopAudioRecord(String callId) {	
		ECLogger.d(TAG, "stopAudioRecord %s", callId);
		return IVoIPNative.stopAudioRecord(callId);
	}
	
	public int setEasyMagicSound(String callId, boolean enable, int lowfilter) {
		ECLogger.d(TAG, "setEasyMagicSound");
		return IVoIPNative.setEasyMagicSound(callId, enable, lowfilter);
	}

	public int setMagicSound(String callId, boolean enable, int pitch, int temp) {
		ECLogger.d(TAG, "setMagicSound callId %s ,pitch %d ,temp %d", callId, pitch, temp);
		return IVoIPNative.setMagicSound(callId, enable, pitch, temp);
	}
	
	public int getLocalVideoSnapshot(String callId, String fileName) {
		return IVoIPNative.getLocalVideoSnapshot(callId,fileName);
	}
	
	public int getRemoteVideoSnapshot(String callId, String fileName) {
		return IVoIPNative.getRemoteVideoSnapshot(callId,fileName);
	}

	public int setShieldMosaic(boolean remoteMosaic) {
		return IVoIPNative.setShieldMosaic(remoteMosaic);
	}
	
	public String getStatsReports() {
		ECLogger.d(TAG, "getStatsReports");
		return IVoIPNative.getStatsReports();
	}

	public String queryCall() {
		ECLogger.d(TAG, "queryCall");
		return IVoIPNative.queryCall();
	}
	
	public int setMute(boolean bMuted) {
		// The log follows the native call so it can include the returned status; nothing else here
		// reacts to a failing code.
		int ret = IVoIPNative.setMute(bMuted);
		ECLogger.d(TAG, "set call mute %B  , ret %d ", bMuted, ret);
		return ret;
	}

	public boolean getMuteStatus() {
		boolean muted = IVoIPNative.getMuteStatus();
		ECLogger.d(TAG, "get call mute %B", muted);
		return muted;
	}

	public int setAudioMicrophoneGain(String callId, float volume) {
		ECLogger.d(TAG, "setAudioMicrophoneGain");
		return IVoIPNative.setAudioMicrophoneGain(callId, volume);
	}
	
	public int setPlayoutGain(String callId, float gain) {
		ECLogger.d(TAG, "setPlayoutGain");
		return IVoIPNative.setPlayoutGain(callId, gain);
	}
	
	// ///////////////////////////////////////////////////////////////
	// 音频相关属性配置
	// ///////////////////////////////////////////////////////////////

	public int enableLoudSpeaker(boolean enabled) {
		// The shared ring player learns the new speaker state before the engine does; if there is
		// no ring player, only the engine is switched.
		RingPlayer ringPlayer = YuntxPushCore.getRingPlayer();
		if (ringPlayer != null) {
			ringPlayer.setSpeakerStatus(enabled);
		}

		int ret = IVoIPNative.enableLoudsSpeaker(enabled);
		ECLogger.d(TAG, "set call speaker on %B  , ret %d ", enabled, ret);
		return ret;
	}

	public boolean getLoudSpeakerStatus() {
		boolean enabled = IVoIPNative.getLoudsSpeakerStatus();
		ECLogger.d(TAG, "get call speaker on %B", enabled);
		return enabled;
	}

	public void setDtxEnabled(boolean dtxEanble) {
		// The status code is only logged, so callers get no sign that the DTX change failed.
		int ret = IVoIPNative.setDtxEnabled(dtxEanble);
		ECLogger.d(TAG, "enable dtx %b , ret %d", dtxEanble, ret);
	}

	public int setReportEngineEnable(boolean enable) {
		return IVoIPNative.setReportEngineEnable(enable);
	}
	
	public int setAudiolevelStatus(boolean enable, boolean send) {
		return IVoIPNative.setAudiolevelStatus(enable,send);
	}
	
	public int setCodecEnabled(ECVoIPSetupManager.Codec codec, boolean enable) {
		// A null codec yields -1 without touching native. Otherwise the Codec constant's ordinal
		// is the index the engine receives, so reordering the enum's constants would toggle a
		// different codec.
		if (codec == null) {
			ECLogger.e(TAG, "set codec error Codec null");
			return -1;
		}

		int ret = IVoIPNative.setCodecEnabled(codec.ordinal(), enable);
		ECLogger.d(TAG, "set codec %s , enabled %b ret %d", codec, enable, ret);
		return ret;
	}

	public boolean getCodecEnabled(ECVoIPSetupManager.Codec codec) {
		// Null is answered with false, the same answer as a disabled codec, without asking native.
		if (codec == null) {
			return false;
		}

		boolean enabled = IVoIPNative.getCodecEnabled(codec.ordinal());
		ECLogger.d(TAG, "is codec support %b" , enabled);
		return enabled;
	}

	/**
	 * The three audio-config methods only delegate to AudioModeSetting by audio type; nothing is
	 * logged or checked here.
	 */
	public boolean getAudioConfig(ECVoIPSetupManager.AudioType audioType) {
		return AudioModeSetting.getAudioConfig(audioType);
	}

	public ECVoIPSetupManager.AudioMode getAudioConfigMode(ECVoIPSetupManager.AudioType audioType) {
		return AudioModeSetting.getAudioConfigMode(audioType);
	}

	public int setAudioConfigEnabled(ECVoIPSetupManager.AudioType audioType, boolean enable, ECVoIPSetupManager.AudioMode prefer) {
		return AudioModeSetting.setAudioConfigEnable(audioType, enable, prefer);
	}

	public String getNativeCallId() {
		// Reads the engine's current call id directly, with no nullAsNil step applied to the
		// result.
		return IVoIPNative.getCurrentCall();
	}
	
	public CallStatisticsInfo getCallStatistics(String callId , boolean peak) {
		// The engine returns JSON text. Each known key is copied only if present, so absent keys
		// leave those fields as a new CallStatisticsInfo has them. For example,
		// {"rttMs":80,"packetsSent":500} sets rttMs to 80 and packetsSent to 500 and nothing else.
		String ret = IVoIPNative.getCallStatistics(ECSDKUtils.nullAsNil(callId), peak);
		if (!ECSDKUtils.isNullOrNil(ret)) {
			try {
				CallStatisticsInfo statisticInfo = new CallStatisticsInfo();
				JSONObject jsonObject = new JSONObject(ret);
				if (jsonObject.has("fractionLost")) {
					statisticInfo.setFractionLost(jsonObject.getInt("fractionLost"));
				}
				
				if (jsonObject.has("cumulativeLost")) {
					statisticInfo.setCumulativeLost(jsonObject.getInt("cumulativeLost"));
				}
				
				if (jsonObject.has("extendedMax")) {
					statisticInfo.setExtendedMax(jsonObject.getInt("extendedMax"));
				}
				
				if (jsonObject.has("jitterSamples")) {
					statisticInfo.setJitterSamples(jsonObject.getInt("jitterSamples"));
				}
				
				if (jsonObject.has("rttMs")) {
					statisticInfo.setRttMs(jsonObject.getInt("rttMs"));
				}
				
				if (jsonObject.has("bytesSent")) {
					statisticInfo.setBytesSent(jsonObject.getInt("bytesSent"));
				}
				
				if (jsonObject.has("packetsSent")) {
					statisticInfo.setPacketsSent(jsonObject.getInt("packetsSent"));
				}
				
				if (jsonObject.has("bytesReceived")) {
					statisticInfo.setBytesReceived(jsonObject.getInt("bytesReceived"));
				}
				
				if (jsonObject.has("packetsReceived")) {
					statisticInfo.setPacketsReceived(jsonObject.getInt("packetsReceived"));
				}
				
				return statisticInfo;
			} catch (JSONException e) {
				ECLogger.printErrStackTrace(TAG, e, "get JSONException");
			}
		}
		
		// Reached both for empty engine output and for parse failures, so a null result alone does
		// not tell the two apart.
		ECLogger.e(TAG, "get call statistic error %s ", ret);
		return null;
	}
	
	public void setAudioCodecPacsizeScale(float scale) {
		ECLogger.d(TAG, "setAudioCodecPacsizeScale is ="+scale);
		IVoIPNative.setAudioCodecPacsizeScale(scale);
	}
	
	public NetworkStatistic getNetworkStatistic(String callId) {
		// Follows the same pattern as getCallStatistics. The keys mobileTx, mobileRx, wifiTx and
		// wifiRx fill the byte counters and duration fills the call length, each only when
		// present. For example, {"duration":30,"wifiRx":2048} sets duration to 30 and wifiRxBytes
		// to 2048.
		String ret = IVoIPNative.getNetworkStatistic(ECSDKUtils.nullAsNil(callId));
		
		if (!ECSDKUtils.isNullOrNil(ret)) {
			try {
				NetworkStatistic statistic = new NetworkStatistic();
				JSONObject jsonObject = new JSONObject(ret);
				if (jsonObject.has("duration")) { // 通话时长
					statistic.setDuration(jsonObject.getInt("duration"));
				}
				
				if (jsonObject.has("mobileTx")) {
					statistic.setMobileTxBytes(jsonObject.getInt("mobileTx"));
				}
				
				if (jsonObject.has("mobileRx")) {
					statistic.setMobileRxBytes(jsonObject.getInt("mobileRx"));
				}
				
				if (jsonObject.has("wifiTx")) {
					statistic.setWifiTxBytes(jsonObject.getInt("wifiTx"));
				}

				if (jsonObject.has("wifiRx")) {
					statistic.setWifiRxBytes(jsonObject.getInt("wifiRx"));
				}
				
				return statistic;
			} catch (JSONException e) {
				ECLogger.printErrStackTrace(TAG, e, "get JSONException");
			}
		}
		ECLogger.e(TAG, "get network statistic error %s ", ret);
		return null;
	}
	
	public int setVideoWatermark(String callId,String picPath,int bannerIndex,String bannerTxt,
			int txtFontSize,int txtFontColor,String txtFontPath,String ttfconfig,int alpha,
			int width, int height) {
		ECLogger.d(TAG, "setVideoWatermark ");
		return IVoIPNative.setVideoWatermark(callId, picPath, bannerIndex, bannerTxt,
				txtFontSize, txtFontColor, txtFontPath, ttfconfig, alpha, width, height);
	}
	
	public void requestSwitchCallMediaType(String callId , ECVoIPCallManager.CallType call) {
		
		// Only VIDEO becomes 1, and every other type, null included, is sent as 0, so the engine
		// sees a two-valued flag rather than an enum ordinal.
		int callType = (call == ECVoIPCallManager.CallType.VIDEO ? 1 : 0);
		
		int ret = IVoIPNative.requestSwitchCallMediaType(ECSDKUtils.nullAsNil(callId), callType);
		// The log shows the caller's raw id, not the normalised one sent to native.
		ECLogger.d(TAG, "switch call media type request callid %s callType %s ret %d", 
				callId, call, ret);
	}

	public void responseSwitchCallMediaType(String callId , ECVoIPCallManager.SwitchMediaTypeAction action) {
		// The action's ordinal is the value native receives, so the constant order of
		// SwitchMediaTypeAction matters; a null action throws NullPointerException here before
		// native is reached.
		int ret = IVoIPNative.responseSwitchCallMediaType(
				ECSDKUtils.nullAsNil(callId), action.ordinal());
		ECLogger.d(TAG, "response switch call media type callid %s action %s ret %d", callId, action, ret);

	}
	
	public void setCallRingToneUri(boolean inform ,String ringToneUri,String httpRingToneUri) {
		// Ring tone URIs are stored on the shared ring player only; the native engine is not told
		// about them.
		YuntxPushCore.getRingPlayer().setCallRingToneUri(inform, ringToneUri, httpRingToneUri);
	}
	
	public void setHangUpRingToneUri(boolean inform ,String ringToneUri, String httpRingToneUri) {
		YuntxPushCore.getRingPlayer().setHangUpRingToneUri(inform, ringToneUri, httpRingToneUri);
	}
	
	public String inviteJoinThreePartConf(String fromNumber, String toNumber,
			String sessionName) {
		return IVoIPNative.inviteJoinThreePartConf(fromNumber, toNumber, sessionName);
	}

	/**
	 * Static because registration goes straight to AudioUtils and uses no instance state; the
	 * paired unregist method below also goes through AudioUtils.
	 */
	public static void registAudioModeForceSetter(AudioManagerForceSetter audioManagerForceSetter) {
		AudioUtils.registAudioModeForceSetter(audioManagerForceSetter);
	}

	public static void unregistAudioModeForceSetter() {
		 AudioUtils.unregistAudioModeForceSetter();
	}

	public int setSrtpEnabled(boolean enable, ECVoIPSetupManager.SrtpMode srtpMode, int cryptoSuite, String localKey) {
		return 0;
	}
}
