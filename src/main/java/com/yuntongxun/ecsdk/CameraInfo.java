/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel reads nothing, so
 * each instance that crosses a Parcel arrives as a new, empty CameraInfo.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera of the device, as the call setup service lists them.
 */
public class CameraInfo implements Parcelable {

    public static final Creator<CameraInfo> CREATOR = new Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            return new CameraInfo();
        }

        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
