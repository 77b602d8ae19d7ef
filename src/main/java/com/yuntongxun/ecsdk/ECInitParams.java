package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The account parameters ECDevice.login connects with. They are kept in a map so that a caller
 * can see whether any are set (getInitParams().isEmpty()) and drop them all (clear()).
 */
public class ECInitParams {

    /** FORCE_LOGIN logs in even if the account is online elsewhere; AUTO is the reconnect mode. */
    public enum LoginMode {
        FORCE_LOGIN(1),
        AUTO(2);

        private final int value;

        LoginMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the account authenticates; NORMAL_AUTH signs in with the app token. */
    public enum LoginAuthType {
        NORMAL_AUTH(1);

        private final int value;

        LoginAuthType(int value) {
            this.value = value;
        }

        public int getAuthTypeValue() {
            return value;
        }

        /** An unknown value (as from an account stored before) reads as NORMAL_AUTH. */
        public static LoginAuthType fromId(int value) {
            for (LoginAuthType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NORMAL_AUTH;
        }
    }

    private static final String USER_ID = "userid";
    private static final String APP_KEY = "appkey";
    private static final String TOKEN = "token";
    private static final String PWD = "pwd";
    private static final String IP = "ip";
    private static final String MODE = "mode";
    private static final String AUTH_TYPE = "authType";

    private final Map<String, Object> initParams = new HashMap<>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void reset() {
        initParams.clear();
    }

    public void setUserid(String userid) {
        initParams.put(USER_ID, userid);
    }

    public String getUserid() {
        return (String) initParams.get(USER_ID);
    }

    public void setAppKey(String appKey) {
        initParams.put(APP_KEY, appKey);
    }

    public String getAppKey() {
        return (String) initParams.get(APP_KEY);
    }

    public void setToken(String token) {
        initParams.put(TOKEN, token);
    }

    public String getToken() {
        return (String) initParams.get(TOKEN);
    }

    public void setPwd(String pwd) {
        initParams.put(PWD, pwd);
    }

    public void setIp(String ip) {
        initParams.put(IP, ip);
    }

    public String getIp() {
        return (String) initParams.get(IP);
    }

    public void setMode(LoginMode mode) {
        initParams.put(MODE, mode);
    }

    /** AUTO when no mode was set. */
    public LoginMode getMode() {
        LoginMode mode = (LoginMode) initParams.get(MODE);
        return mode == null ? LoginMode.AUTO : mode;
    }

    public void setAuthType(LoginAuthType authType) {
        initParams.put(AUTH_TYPE, authType);
    }

    /** NORMAL_AUTH when no type was set. */
    public LoginAuthType getAuthType() {
        LoginAuthType type = (LoginAuthType) initParams.get(AUTH_TYPE);
        return type == null ? LoginAuthType.NORMAL_AUTH : type;
    }

    /**
     * True when a login can be tried: the user id, the app key and, for NORMAL_AUTH, the token
     * are set and not empty.
     */
    public boolean validate() {
        if (TextUtils.isEmpty(getUserid()) || TextUtils.isEmpty(getAppKey())) {
            return false;
        }
        return getAuthType() != LoginAuthType.NORMAL_AUTH || !TextUtils.isEmpty(getToken());
    }
}
