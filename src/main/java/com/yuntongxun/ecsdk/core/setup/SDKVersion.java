package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVersion {

	protected static String version;

	protected static SupportMode type = SupportMode.ALL;

	private static final String TAG = ECLogger.getLogger(SDKVersion.class);

	public final static String MULTI_VIDEO_VERSION = "5.1.6";
	
	public static final String IM_VERSION = "5.5.1.3";
	
	
	public static final String VERSION_5_2_0 = "5.6.3";
	
	/**
	 * Declaration order matters: setVersion maps the JSON type number n to values()[n-1], so 1 is
	 * IM, 2 ALL, 3 ONLY_VOICE and 4 IM_AUDIO_MEETING.
	 */
	public enum SupportMode{
		IM,
		ALL,
		ONLY_VOICE,
		IM_AUDIO_MEETING
	}

	
	/**
	 * 返回0表示相同（或versionB为null），否则返回1
	 */
	public static int compareVersion(final String versionA,final String versionB){

		// versionA must be non-null because equals is called on it; a null versionB counts as a
		// match.
		if(versionA.equals(versionB) || versionB == null)
		{
			return 0;
		}else{
			return 1;
		}
	}

	/**
	 * 去除非数字字符
	 * @param versionA
	 * @return
	 */
	private static String getStringNum(String versionA) {

		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(versionA);
		return matcher.replaceAll("").trim();
	}

	/**
	 * 是否支持 多媒体会议
	 * @return
	 */
	public static boolean iSupportMultiVideoMeeting()
	{
		return isMoreThanMultiVideo(version);
	}
	
	
	public static boolean isMoreThanMultiVideo(String version) {

		return true;
	}
	
	public static boolean isVoipChange()
	{
		// True when version is null or exactly equal to VERSION_5_2_0; any other string, higher or
		// lower, gives false, because compareVersion only tests equality and does no ordering.
		return compareVersion(VERSION_5_2_0, version) !=1;
	}
	
	/**
	 * setType
	 * @param type
	 */
	public static void setType(SupportMode type) {
		SDKVersion.type = type;
	}

	/**
	 * 
	 * @param json {version:"",type:1}
	 */
	public static void setVersion(String json) {

		if (ECSDKUtils.isNullOrNil(json)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("version")) {
				version = jsonObject.getString("version");
			}
			if (jsonObject.has("type")) {
				int findIndex = jsonObject.getInt("type");
				SupportMode[] types = SupportMode.values();
				// Clamps the number into 1..values().length before the zero-based lookup: 0 or a
				// negative value selects IM, and 7 selects IM_AUDIO_MEETING.
				findIndex = findIndex < types.length ? findIndex : types.length;
				findIndex = findIndex > 0 ? findIndex : 1;
				type = types[(findIndex - 1)];
			}
		} catch (JSONException e) {
			// Bad JSON or a non-integer type is only logged; a version already read before the
			// failure stays set.
			ECLogger.printErrStackTrace(TAG, e, "get JSONException");
		}
	}

	/**
	 * return type != null && type != ONLY_VOICE
	 * @return
	 */
	public static boolean isSupportIM() {

		return (type != null && type != SupportMode.ONLY_VOICE);
	}

	/**
	 * 只支持语音
	 * @return
	 */
	public static boolean isOnlyVoice(){
		return type == SupportMode.ONLY_VOICE;
	}
	/**
	 * return type != IM
	 * @return
	 */
	public static boolean isSupportMedia() {
		ECLogger.d(TAG, "isSupportMedia TYPE %s ", type);
		return type != SupportMode.IM;
	}

	/**
	 * return type == ALL
	 * @return
	 */
	public static boolean isSupportVideo() {

		return type == SupportMode.ALL;
	}
	
	
	
	public static boolean isSupportMeeting() {

		// isMoreThanMultiVideo returns true for any input, so the result depends on type alone.
		return iSupportMultiVideoMeeting() && (type == SupportMode.ALL || type== SupportMode.IM_AUDIO_MEETING);
	}
}
