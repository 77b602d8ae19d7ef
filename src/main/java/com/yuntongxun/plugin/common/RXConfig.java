/*
 * Holds static server addresses and feature flags. init logs and then calls initBaseIp, which
 * loads BASE_URL from the stored server-IP preference. getWbssIp reads its address from the same
 * preferences, falling back to WBSS_IP. setConfig writes any string preference through the
 * ECPreferences editor.
 */
package com.yuntongxun.plugin.common;

import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class RXConfig {
    private static final String TAG = LogUtil.getLogUtilsTag(RXConfig.class);
    public static final boolean hasFileShare = true;
    public static final boolean eStudy = true;
    public static String WBSS_IP = "";
    public static final String CONFIG_WBSS_IP = "config_wbss_ip";
    public static final String IP = "devapi.sample-cloud.example/";
    public static final String BASE_HTTP = "http://";
    public static final String BASE_HTTPS = "https://";
    /**
     * Stays null until initBaseIp finds a stored value; because the current BASE_URL is passed as
     * the default, a missing key leaves it unchanged.
     */
    public static String BASE_URL;

    /**
     * HTTP 连接超时时间
     */
    public static final int HTTP_TIME_OUT = 30;


    public static String getWbssIp() {
        // Unlike initBaseIp, this does not null-check the preferences, so it must only run once
        // AppMgr can supply them.
        final SharedPreferences preference = AppMgr.getSharePreference();
        return preference.getString(CONFIG_WBSS_IP, WBSS_IP);
    }

    public static boolean isEnableSSL() {
        return false;
    }

    public static void setConfig(String key, String value) {
        // commit writes synchronously, and its success flag is not returned to the caller.
        ECPreferences.getSharedPreferencesEditor().putString(key, value).commit();
    }


    public static void init(String packageName) {
        LogUtil.d(TAG, packageName + " start ini...");
        initBaseIp();
    }

    public static void initBaseIp() {
        final SharedPreferences preference = AppMgr.getSharePreference();
        if (preference != null) {
            BASE_URL = preference.getString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), BASE_URL);
        }

        // This second check only logs and does not affect BASE_URL.
        final SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            LogUtil.e(TAG, "[initBaseIp] error SharedPreferences is null...");
        }
    }
}
