/*
 * Parcelable holder of three strings: nick name, phone number and SIP prefix. It has no public
 * constructor and no setters, so instances come only from the CREATOR reading a Parcel.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who this account shows as in calls: nick name, phone number and SIP prefix.
 */
public class VoIPCallUserInfo implements Parcelable {
    private String nickName;
    private String phoneNumber;
    private String sipPre;

    public static final Creator<VoIPCallUserInfo> CREATOR = new Creator<VoIPCallUserInfo>() {
        @Override
        public VoIPCallUserInfo createFromParcel(Parcel in) {
            return new VoIPCallUserInfo(in);
        }

        @Override
        public VoIPCallUserInfo[] newArray(int size) {
            return new VoIPCallUserInfo[size];
        }
    };

    private VoIPCallUserInfo(Parcel in) {
        // Fields are read in the order writeToParcel writes them: nickName, phoneNumber, sipPre.
        // The two methods must change together.
        nickName = in.readString();
        phoneNumber = in.readString();
        sipPre = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(phoneNumber);
        dest.writeString(sipPre);
    }
}
