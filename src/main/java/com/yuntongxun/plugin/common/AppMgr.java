/*
 * Holds the current plugin user and the login details, backed by two preference stores:
 * ECPreferences through savePreference and the getters, and the package-named file returned by
 * getSharePreference. The login record is one Base64 string of five fields joined by a separator;
 * getLoginedUser splits it and returns a field by index. When no user is in memory, the getters
 * fall back first to that record and then to older per-field keys. It also builds an MD5 request
 * signature from the user's id and password and wraps request parameters in a JSON envelope with a
 * head and body.
 */
package com.yuntongxun.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMgr {
    /**
     * Null until setPluginUser runs or getPluginUser loads the JSON saved under
     * SETTINGS_REGIST_AUTO.
     */
    private static PluginUser mUser;
    private static final String TAG = AppMgr.class.getSimpleName();
    /**
     * This is a fixed constant, so isPublicCloud always returns false and isPrivateCloud always
     * returns true.
     */
    private static final CustomerType mCustomerType = CustomerType.PRIVATE_CLOUD;
    public static final String ASSISTANT_ACCOUNT = "zy80751";

    public static CustomerType getCustomerType() {
        return mCustomerType;
    }

    public  static boolean isPublicCloud() {
        return mCustomerType == CustomerType.PUBLIC_CLOUD;
    }

    public static boolean isPrivateCloud() {
        return mCustomerType == CustomerType.PRIVATE_CLOUD;
    }

    /**
     * A null user clears only the stored JSON to "", so a later getPluginUser finds nothing and
     * returns null. The saved URL and auth tag are left in place.
     */
    public static void setPluginUser(PluginUser user) {
        AppMgr.mUser = user;
        if (mUser != null) {
            savePreference(ECPreferenceSettings.SETTINGS_HISTORY_LOGIN_URL, mUser.getUrl());
            savePreference(ECPreferenceSettings.SETTING_AUTH_TAG, mUser.getAuthtag());
            savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, JSON.toJSONString(user));
        } else {
            savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "");
        }
    }

    /**
     * Reads the whole asset in 1024-byte chunks, decodes it as UTF-8, trims it and hands it to
     * ECDevice.initServer. A missing asset or a read error is printed and ignored, so the server
     * is then simply not set up.
     */
    public static void initServerConfig(Context context, String xmlFileName) {
        if (context == null) {
            return;
        }
        try {
            // 配置文件从本地 assets 读取
            InputStream instream = context.getResources().getAssets()
                    .open(xmlFileName);
            if (instream != null) {
                StringBuilder sb = new StringBuilder();
                // 初始化 注册参数
                byte[] buffer = new byte[1024];
                int len;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = instream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                instream.close();
                sb.append(new String(bos.toByteArray(), "UTF-8").trim());
                LogUtil.d(TAG, " server xml is " + sb.toString());
                boolean result = ECDevice.initServer(context, sb.toString());
                LogUtil.d(TAG, " SDK initServer " + result);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the in-memory user first, then field 0 of the stored login record, then an older key.
     * Each result passes through nullAsNil, and isFirstAccountLogin calls equals on the value
     * returned.
     */
    public static String getUserId() {
        if (mUser == null) {
            String historyId = getHistoryUserId();
            historyId = BackwardSupportUtil.nullAsNil(historyId);
            if (!BackwardSupportUtil.isNullOrNil(historyId)) {
                return historyId;
            }
            historyId = getOldAccountByKey("com.yuntongxun.ecdemo_logined_phone_number");
            historyId = BackwardSupportUtil.nullAsNil(historyId);
            return historyId;
        }
        return mUser.getUserId();
    }

    public static String getUserName() {
        if (mUser == null) {
            SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
            if (sharedPreferences == null) {
                return null;
            }
            // When no saved name exists, the stored login id is used instead.
            String userName = sharedPreferences.getString(ECPreferenceSettings.SETTINGS_LOGINED_NAME.getId(), getHistoryUserId());
            userName = BackwardSupportUtil.nullAsNil(userName);
            return userName;
        }
        return mUser.getUserName();
    }

    public static String getPassWd() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return null;
        }
        String result = sharedPreferences.getString(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD.getId(), "");
        result = BackwardSupportUtil.nullAsNil(result);
        return result;
    }

    public static void clearPassword() {
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD, "");
    }

    public static String getHistoryPhotoUrl() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        String result;
        if (sharedPreferences == null) {
            return null;
        } else {
            result = sharedPreferences.getString(ECPreferenceSettings.SETTINGS_HISTORY_LOGIN_URL.getId(), "");
            if (BackwardSupportUtil.isNullOrNil(result)) {
                result = getOldAccountByKey("com.yuntongxun.ecdemo_logined_photo_url");
            }
        }
        return result;
    }


    public static boolean isOuter() {
        if (mUser == null) {
            return true;
        }
        return mUser.isOuter();
    }

    public static void setAppUser(String alias, String password, String mobile) {
        setAppUser(alias, password, mobile, null, null);
        savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);
    }

    public static void setAppUser(String alias, String password, String mobile, String userName, String account) {
        if (BackwardSupportUtil.isNullOrNil(alias) || BackwardSupportUtil.isNullOrNil(password)) {
            throw new IllegalArgumentException("account or pwd can't nil");
        }
        // For alias "a", password "p", mobile "m" and no name or account, the text is a, p, m and
        // two empty fields joined by the separator. String.split drops trailing empty fields, so
        // getLoginedUser(3) and getLoginedUser(4) return null instead of "". A null mobile is
        // stored as the text "null". A field that contains the separator shifts every later index.
        String s = alias + "_yuntongxun_" + password + "_yuntongxun_" + mobile + "_yuntongxun_" + BackwardSupportUtil.nullAsNil(userName) + "_yuntongxun_" + BackwardSupportUtil.nullAsNil(account);
        String value = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_USER, value);
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_NAME, userName);
        savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);
    }

    /**
     * A null list counts as a first login; otherwise the result is false as soon as any entry
     * equals the current user id.
     */
    public static boolean isFirstAccountLogin(String[] localAccounts) {
        if(localAccounts == null) {
            return true;
        }
        for(String account:localAccounts) {
            if(AppMgr.getUserId().equals(account)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取保存的账号列表字符串
     */
    public static String getSaveAccountStr() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(ECPreferenceSettings.SETTINGS_SAVE_ACCOUNT.getId(), "");
    }
    public static boolean getIsshowDialog() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(ECPreferenceSettings.SETTINGS_APP_OVERLAY_DIALOG.getId(), false);
    }

    /**
     * Entries are split on the "、" character; an empty or missing string gives null instead of an
     * empty array.
     */
    public static String[] getSaveAccount() {
        String str = getSaveAccountStr();
        return TextUtil.isEmpty(str) ? null : TextUtil.split(str, "、");
    }

    /**
     * 获取当前登录的用户id 密码 手机号 用户名称 账号
     *
     * @param type 0 用户id, 1 密码, 2 手机号, 3 用户名称, 4 账号
     */
    private static String getLoginedUser(int type) {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            LogUtil.d(TAG, "getLoginedUser sp nil");
            return null;
        }
        String value = sharedPreferences.getString(ECPreferenceSettings.SETTINGS_LOGINED_USER.getId(), "");
        String ret = new String(Base64.decode(value, Base64.DEFAULT));
        if (!BackwardSupportUtil.isNullOrNil(ret) && ret.contains("_yuntongxun_")) {
            String[] splits = ret.split("_yuntongxun_");
            if (splits.length < type + 1) {
                LogUtil.d(TAG, "getLoginedUser splits " + splits);
                return null;
            }
            LogUtil.d(TAG, "getLoginedUser splits index " + type);
            return splits[type];
        } else {
            LogUtil.d(TAG, "getLoginedUser deciphering " + ret);
            return null;
        }
    }

    private static String getOldAccountByKey(String key) {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(key, "");
    }

    public static String getHistoryUserId() {
        return getLoginedUser(0);
    }

    public static String getMobile() {
        // Each getLoginedUser call decodes and splits the record again. The older account key is
        // used only when field 2 is absent.
        if (getLoginedUser(2) == null) {
            return getOldAccountByKey("com.yuntongxun.ecdemo_logined_account");
        }
        return getLoginedUser(2);
    }

    public static String getLoginedUserName() {
        return getLoginedUser(3);
    }

    public static String getLoginedAccount() {
        return getLoginedUser(4);
    }

    public static String getPassword() {
        return getLoginedUser(1);

    }

    /**
     * Signature is the lowercase MD5 of the GMT-formatted time, the user id and the password
     * joined as text. It reads mUser directly rather than through getPluginUser, so it returns ""
     * until a user has been set or loaded.
     */
    public static String getRequestAuth(long timestamp) {
        if (mUser == null) {
            return "";
        }
        return MD5Util.md5(DateUtil.toGMTString(timestamp) + mUser.getUserId() + mUser.getPassword()).toLowerCase();
    }

    /**
     * Same signature, but the caller supplies the time text already formatted.
     */
    public static String getRequestAuth(String timestamp) {
        if (mUser == null) {
            return "";
        }
        return MD5Util.md5(timestamp + mUser.getUserId() + mUser.getPassword()).toLowerCase();
    }

    /**
     * Lazily loads the user from the JSON saved by setPluginUser and caches it, so later calls
     * skip the preferences.
     */
    public static PluginUser getPluginUser() {
        if (mUser != null) {
            return mUser;
        }
        String userJson = null;

        SharedPreferences preference = AppMgr.getSharePreference();
        if (null != preference) {
            userJson = preference.getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(),
                    ECPreferenceSettings.SETTINGS_REGIST_AUTO.getDefaultValue().toString());
        }

        if (!TextUtils.isEmpty(userJson)) {
            mUser = JSON.parseObject(userJson, PluginUser.class);
        }
        return mUser;
    }

    public static String getCompanyId() {
        if (mUser == null) {
            return null;
        }
        return mUser.getCompId();
    }


    /**
     * Package name plus "_preferences" is the file name Android uses for an app's default shared
     * preferences.
     */
    public static String getSharePreferenceName() {
        return RongXinApplicationContext.getPackageName() + "_preferences";
    }

    public static SharedPreferences getSharePreference() {
        if (RongXinApplicationContext.getContext() != null) {
            return RongXinApplicationContext.getContext().getSharedPreferences(getSharePreferenceName(), 0);
        }
        return null;
    }

    /**
     * getSharePreference returns null when there is no context, and edit() is then called on null,
     * so a context must be set first.
     */
    public static SharedPreferences.Editor getSharePreferenceEditor() {
        SharedPreferences.Editor editor = getSharePreference().edit();
        editor.remove("");
        return editor;
    }

    public static boolean isActive() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), (Boolean) ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getDefaultValue());
    }

    public static boolean isOpenPasswordLock() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue());
    }


    /**
     * An InvalidClassException from the store is printed and swallowed, so callers cannot tell
     * whether the value was saved.
     */
    public static void savePreference(ECPreferenceSettings setting, Object obj) {
        try {
            ECPreferences.savePreference(setting, obj, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"Request":{"head":{"useragent","reqtime"},"body":{...params}}}. The useragent value
     * is "Android;release;codename;app version;model". Null params give an empty body, and the
     * result is null when org.json throws.
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> params) {
        try {
            JSONObject head = new JSONObject();

            String userAgent = "Android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.CODENAME + ";"
                    + RongXinApplicationContext.getVersion() + ";" + Build.MODEL;

            head.put("useragent", userAgent);

            head.put("reqtime", DateUtil.getDefaultFormat());


            JSONObject body = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {

                    body.put(entry.getKey(), entry.getValue());
                }
            }


            JSONObject request = new JSONObject();
            request.put("head", head);
            request.put("body", body);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Request", request);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean isAppBackground() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(ECPreferenceSettings.SETTINGS_APP_BACKGROUND_TAG.getId(), (Boolean) ECPreferenceSettings.SETTINGS_APP_BACKGROUND_TAG.getDefaultValue());
    }

    /**
     * Only PRIVATE_CLOUD is used, through the fixed mCustomerType constant.
     */
    enum CustomerType {
        PUBLIC_CLOUD,
        PRIVATE_CLOUD,
        PROPRIETARY_CLOUD;
    }

}
