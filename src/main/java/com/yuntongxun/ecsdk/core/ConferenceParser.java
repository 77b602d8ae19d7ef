/*
 * Turns conference and member JSON from the server into ECConferenceInfo and
 * ECConferenceMemberInfo objects and lists. Every entry point goes through toJson first, so empty
 * or malformed text yields null, an empty member or an empty list instead of an exception.
 * parseConf fills one conference and is reused by parseInfo and getConferences. getMember builds
 * one member, and getMembers applies it to each array element. Integer codes for conference type,
 * voice mode and device type are mapped by enum ordinal.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.utils.ConferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议结果与通知 JSON 的解析
 * <p>会议：{"confId","confName","maxMember","appData","confType","voiceMode","joinState","state","ownerPassword","version"}；
 * 成员：{"memberId","userName","deviceType","state","role","memberIdType"}</p>
 */
public class ConferenceParser {

    private static final String TAG = ECLogger.getLogger(ConferenceParser.class);

    /**
     * Returns null both for empty text and for text that is not a JSON object, and logs the parse
     * error with the offending text, so callers only need a null check.
     */
    private static JSONObject toJson(String json) {
        if (ECSDKUtils.isNullOrNil(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "parse json %s", json);
            return null;
        }
    }

    /** 会议对象的字段填入 info */
    public static void parseConf(ECConferenceInfo info, JSONObject json) {
        if (info == null || json == null) {
            return;
        }
        // Each field is set only when its key is present, so a partial JSON leaves earlier values
        // in info untouched and can overlay an update onto an existing conference.
        if (json.has("confId")) {
            info.setConferenceId(json.optString("confId"));
        }
        if (json.has("confName")) {
            info.setConfName(json.optString("confName"));
        }
        if (json.has("ownerPassword")) {
            info.setOwnerPassword(json.optString("ownerPassword"));
        }
        if (json.has("appData")) {
            info.setAppData(json.optString("appData"));
        }
        if (json.has("maxMember")) {
            info.setMaxMember(json.optInt("maxMember"));
        }
        if (json.has("joinState")) {
            info.setJoinState(json.optInt("joinState"));
        }
        if (json.has("state")) {
            info.setState(json.optInt("state"));
        }
        if (json.has("version")) {
            info.setVersion(json.optInt("version"));
        }
        ECConferenceEnums.ECConferenceType[] types = ECConferenceEnums.ECConferenceType.values();
        // The code is an ordinal into ECConferenceType; for example confType 1 selects the second
        // constant. A missing key gives -1, and like any code at or beyond the constant count it
        // leaves the type unchanged.
        int confType = json.optInt("confType", -1);
        if (confType >= 0 && confType < types.length) {
            info.setConfType(types[confType]);
        }
        ECConferenceEnums.ECConferenceVoiceMode[] modes = ECConferenceEnums.ECConferenceVoiceMode.values();
        // Same ordinal rule as confType: an absent or out-of-range voiceMode keeps the previous
        // mode.
        int voiceMode = json.optInt("voiceMode", -1);
        if (voiceMode >= 0 && voiceMode < modes.length) {
            info.setVoiceMode(modes[voiceMode]);
        }
    }

    /** 会议 JSON 文本，无法解析时为 null */
    public static ECConferenceInfo parseInfo(String json) {
        JSONObject object = toJson(json);
        if (object == null) {
            return null;
        }
        ECConferenceInfo info = new ECConferenceInfo();
        parseConf(info, object);
        return info;
    }

    /** {"conferences":[会议...]} */
    public static List<ECConferenceInfo> getConferences(String json) {
        // Comes back empty, never null, when the text is unparseable or has no "conferences"
        // array; elements that are not objects are skipped.
        List<ECConferenceInfo> list = new ArrayList<>();
        JSONObject object = toJson(json);
        JSONArray array = object == null ? null : object.optJSONArray("conferences");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ECConferenceInfo info = new ECConferenceInfo();
                    parseConf(info, item);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Stores the id on info after passing memberId through nullAsNil; a null info makes this a
     * no-op.
     */
    public static void parseMemberIdByString(String memberId, ECAccountInfo info) {
        if (info != null) {
            info.setAccountId(ECSDKUtils.nullAsNil(memberId));
        }
    }

    /** 读取 "memberId" 与 "deviceType" */
    public static void parseMemberId(JSONObject json, ECAccountInfo info) {
        if (json == null || info == null) {
            return;
        }
        // The null default means an absent "memberId" reaches parseMemberIdByString as null and is
        // handled by its nullAsNil call.
        parseMemberIdByString(json.optString("memberId", null), info);
        ECDeviceType[] types = ECDeviceType.values();
        // deviceType is an ordinal into ECDeviceType; -1 for a missing key and out-of-range values
        // leave the device type as it was.
        int deviceType = json.optInt("deviceType", -1);
        if (deviceType >= 0 && deviceType < types.length) {
            info.setDeviceType(types[deviceType]);
        }
    }

    /**
     * Never returns null: unparseable text yields a member whose account was never set, so callers
     * must not assume the account is filled.
     */
    public static ECConferenceMemberInfo getMember(String json) {
        ECConferenceMemberInfo member = new ECConferenceMemberInfo();
        JSONObject object = toJson(json);
        if (object == null) {
            return member;
        }
        ECAccountInfo account = new ECAccountInfo();
        parseMemberId(object, account);
        account.setUserName(object.optString("userName", null));
        // A missing "role" becomes 0, and below a missing "state" becomes 0, rather than keeping
        // the object defaults.
        account.setRoleId(object.optInt("role", 0));
        // memberIdType is converted through ConferenceHelper only when present; otherwise the
        // account type keeps its default.
        if (object.has("memberIdType")) {
            account.setEcAccountType(ConferenceHelper.getMemberType(object.optInt("memberIdType")));
        }
        member.setMember(account);
        // The user name is copied onto both the account and the member wrapper, so either getter
        // reports it.
        member.setUserName(object.optString("userName", null));
        member.setState(object.optInt("state", 0));
        return member;
    }

    /** {"members":[...]} 或成员数组 */
    public static List<ECConferenceMemberInfo> getMembers(String json) {
        List<ECConferenceMemberInfo> list = new ArrayList<>();
        JSONArray array = null;
        try {
            // Text whose first non-blank character is '[' is read as a bare member array; anything
            // else is treated as an object holding a "members" array. Only the JSONArray
            // constructor can throw here, because toJson catches its own errors.
            if (!ECSDKUtils.isNullOrNil(json) && json.trim().startsWith("[")) {
                array = new JSONArray(json);
            } else {
                JSONObject object = toJson(json);
                array = object == null ? null : object.optJSONArray("members");
            }
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "getMembers");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // Each element is serialized back to text and parsed again by getMember, so
                    // both input forms share one member parser.
                    list.add(getMember(item.toString()));
                }
            }
        }
        return list;
    }

    /**
     * Unlike the other ordinal mappings, an out-of-range code falls back to the first constant
     * instead of leaving a value unset; for example -1 and 99 both return types[0].
     */
    public static ECConferenceEnums.ECConferenceContentType getConfType(int type) {
        ECConferenceEnums.ECConferenceContentType[] types = ECConferenceEnums.ECConferenceContentType.values();
        return type >= 0 && type < types.length ? types[type] : types[0];
    }

    /**
     * Reads the array under key as strings. Bad text or a missing or non-array key gives an empty
     * list, and optString converts non-string elements.
     */
    private static List<String> getStrings(String json, String key) {
        List<String> list = new ArrayList<>();
        JSONObject object = toJson(json);
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static List<String> getRoomId(String json) {
        return getStrings(json, "roomIds");
    }

    public static List<String> getConfAbstractsList(String json) {
        return getStrings(json, "abstracts");
    }

    public static List<String> getFiles(String json) {
        return getStrings(json, "files");
    }

    /**
     * Null for bad text or a missing key because of the explicit null default; getSummary follows
     * the same rule.
     */
    public static String getAbstract(String json) {
        JSONObject object = toJson(json);
        return object == null ? null : object.optString("abstract", null);
    }

    public static String getSummary(String json) {
        JSONObject object = toJson(json);
        return object == null ? null : object.optString("summary", null);
    }
}
