/*
 * Holds a user id and a nick name with getters and setters, and makes them Parcelable. Only these
 * two strings go into the parcel, so the Sex enum declared inside is never written.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile this account shows to others.
 */
public class PersonInfo implements Parcelable {
    private String userId;
    private String nickName;

    /** Sex of the person in a profile. */
    public enum Sex {
    }

    /**
     * The public no-argument constructor leaves both fields null until the setters run.
     */
    public PersonInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel in) {
            return new PersonInfo(in);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };

    private PersonInfo(Parcel in) {
        // Parcel reads follow writeToParcel's order, userId then nickName. Changing one side
        // without the other would swap the fields.
        userId = in.readString();
        nickName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
    }
}
