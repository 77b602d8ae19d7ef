package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera of the device: its name ("Camera N, Facing front, Orientation ...") and what it can
 * capture.
 */
public class CameraInfo implements Parcelable {
    public String name;
    public CameraCapability[] caps;

    public CameraInfo() {
    }

    public static final Creator<CameraInfo> CREATOR = new Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            CameraInfo info = new CameraInfo();
            info.name = in.readString();
            int count = in.readInt();
            if (count >= 0) {
                info.caps = new CameraCapability[count];
                for (int i = 0; i < count; i++) {
                    CameraCapability cap = new CameraCapability();
                    cap.width = in.readInt();
                    cap.height = in.readInt();
                    cap.maxFPS = in.readInt();
                    info.caps[i] = cap;
                }
            }
            return info;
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
        dest.writeString(name);
        if (caps == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(caps.length);
        for (CameraCapability cap : caps) {
            dest.writeInt(cap.width);
            dest.writeInt(cap.height);
            dest.writeInt(cap.maxFPS);
        }
    }
}
