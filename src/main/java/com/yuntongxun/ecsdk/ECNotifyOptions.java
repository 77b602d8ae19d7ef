/*
 * Parcels a single flag saying whether new messages raise a notification. It starts true and, in
 * this class, changes only when CREATOR reads it from a parcel.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the SDK notifies the user of new messages (given to the push service at login).
 */
public class ECNotifyOptions implements Parcelable {
    private boolean newMsgNotify = true;

    public ECNotifyOptions() {
    }

    public boolean isNewMsgNotify() {
        return newMsgNotify;
    }

    public static final Creator<ECNotifyOptions> CREATOR = new Creator<ECNotifyOptions>() {
        @Override
        public ECNotifyOptions createFromParcel(Parcel in) {
            ECNotifyOptions options = new ECNotifyOptions();
            // Only 1 reads as true, and writeToParcel writes 1 or 0, so the flag survives the
            // round trip unchanged.
            options.newMsgNotify = in.readInt() == 1;
            return options;
        }

        @Override
        public ECNotifyOptions[] newArray(int size) {
            return new ECNotifyOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newMsgNotify ? 1 : 0);
    }
}
