/*
 * Lists the preference entries that are stored, each pairing a storage key with a default value
 * whose type (Boolean or String) shows how the entry is saved and read.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * 偏好设置项：保存键值与默认值
 */
public enum ECPreferenceSettings {

    /** 服务器地址（登录时传入的 url） */
    SETTINGS_SERVERIP("com.yuntongxun.rongxin_server_ip", ""),
    SETTINGS_REGIST_ISACTIVE("com.yuntongxun.rongxin_regist_isactive", Boolean.FALSE),
    /** 自动登录使用的 PluginUser（JSON） */
    SETTINGS_REGIST_AUTO("com.yuntongxun.rongxin_regist_auto", ""),
    SETTINGS_LOGINED_USER("com.yuntongxun.rongxin_logined_user", ""),
    SETTINGS_LOGINED_NAME("com.yuntongxun.rongxin_logined_name", ""),
    SETTINGS_LOGINED_PASSWORD("com.yuntongxun.rongxin_logined_password", ""),
    SETTINGS_HISTORY_LOGIN_URL("com.yuntongxun.rongxin_history_login_url", ""),
    SETTING_AUTH_TAG("com.yuntongxun.rongxin_auth_tag", ""),
    /** 帐号在其他设备登录 */
    SETTINGS_KICKOFF("com.yuntongxun.rongxin_kickoff", Boolean.FALSE),
    SETTINGS_KICKOFF_TEXT("com.yuntongxun.rongxin_kickoff_text", ""),
    /**
     * Only this entry and SETTINGS_DRAW_OTHER_APPS_TIPS default to TRUE; every other Boolean entry
     * defaults to FALSE.
     */
    SETTINGS_FIRST_USE("com.yuntongxun.rongxin_first_use", Boolean.TRUE),
    SETTINGS_OTHER_APP("com.yuntongxun.rongxin_other_app", Boolean.FALSE),
    SETTINGS_OTHER_APP_PACKAGE("com.yuntongxun.rongxin_other_app_package", ""),
    SETTINGS_SAVE_ACCOUNT("com.yuntongxun.rongxin_save_account", ""),
    SETTINGS_APP_OVERLAY_DIALOG("com.yuntongxun.rongxin_app_overlay_dialog", Boolean.FALSE),
    SETTINGS_APP_BACKGROUND_TAG("com.yuntongxun.rongxin_app_background_tag", Boolean.FALSE),
    APP_PASSWORD_LOCK("com.yuntongxun.rongxin_app_password_lock", Boolean.FALSE),
    /** 完全退出应用 */
    SETTINGS_FULLY_EXIT("com.yuntongxun.rongxin_fully_exit", Boolean.FALSE),
    /** 悬浮窗权限提示 */
    SETTINGS_DRAW_OTHER_APPS_TIPS("com.yuntongxun.rongxin_draw_other_apps_tips", Boolean.TRUE);

    /**
     * The key used in SharedPreferences; it is distinct for every entry shown.
     */
    private final String mId;
    /**
     * A Boolean or String for every entry here; callers cast it to the matching type.
     */
    private final Object mDefaultValue;

    /**
     * Enum constructors are implicitly private, so the listed entries are the only instances.
     */
    ECPreferenceSettings(String id, Object defaultValue) {
        this.mId = id;
        this.mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
