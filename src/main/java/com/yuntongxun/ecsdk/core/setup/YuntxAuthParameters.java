/*
 * Parcelable holder of login credentials and options, built from ECInitParams and handed to the
 * core service. The fields are written and read in one fixed order so the object survives a Binder
 * or Parcel round trip. After creation, nothing but the getters reads the fields.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 登录鉴权参数（由 ECInitParams 生成，交给核心服务）
 */
public class YuntxAuthParameters implements Parcelable {

    private String userId;
    private String appKey;
    private String token;
    private String ip;
    private String timestamp;
    private int authMode;
    private int authType;
    private int offlineMsgCount;
    private int pushOfflineMsgCount;

    public YuntxAuthParameters() {
    }

    /**
     * @param offlineMsgCount 登录后拉取的离线消息数（-1 为全部）
     */
    public static YuntxAuthParameters create(ECInitParams params, int offlineMsgCount) {
        YuntxAuthParameters p = new YuntxAuthParameters();
        p.userId = params.getUserid();
        p.appKey = params.getAppKey();
        p.token = params.getToken();
        p.ip = params.getIp();
        // The timestamp is the creation time in milliseconds as decimal text, so it reflects when
        // create ran, not when login happens.
        p.timestamp = String.valueOf(System.currentTimeMillis());
        p.authMode = params.getMode().getValue();
        p.authType = params.getAuthType().getAuthTypeValue();
        p.offlineMsgCount = offlineMsgCount;
        // Both counts come from the same argument, so they are always equal after create.
        p.pushOfflineMsgCount = offlineMsgCount;
        return p;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * following value.
     */
    protected YuntxAuthParameters(Parcel in) {
        userId = in.readString();
        appKey = in.readString();
        token = in.readString();
        ip = in.readString();
        timestamp = in.readString();
        authMode = in.readInt();
        authType = in.readInt();
        offlineMsgCount = in.readInt();
        pushOfflineMsgCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(appKey);
        dest.writeString(token);
        dest.writeString(ip);
        dest.writeString(timestamp);
        dest.writeInt(authMode);
        dest.writeInt(authType);
        dest.writeInt(offlineMsgCount);
        dest.writeInt(pushOfflineMsgCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YuntxAuthParameters> CREATOR = new Creator<YuntxAuthParameters>() {
        @Override
        public YuntxAuthParameters createFromParcel(Parcel in) {
            return new YuntxAuthParameters(in);
        }

        @Override
        public YuntxAuthParameters[] newArray(int size) {
            return new YuntxAuthParameters[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the token copied from ECInitParams.
     */
    public String getConnectAuthToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getAuthMode() {
        return authMode;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * Boxes the stored int, so the result is never null.
     */
    public Integer getOfflineMsgCount() {
        return offlineMsgCount;
    }

    public Integer getPushOfflineMsgCount() {
        return pushOfflineMsgCount;
    }
}
