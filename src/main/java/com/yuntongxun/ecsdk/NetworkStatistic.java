/*
 * Holds one call's duration and the bytes sent and received over mobile and wifi. The setters fill
 * it, and it crosses processes as a Parcel. writeToParcel and the private Parcel constructor,
 * reached through CREATOR, move five ints in the same order: duration, mobile tx, mobile rx, wifi
 * tx, wifi rx.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of a call: duration and bytes sent and received on mobile and wifi networks.
 */
public class NetworkStatistic implements Parcelable {
    private int duration;
    /**
     * These are int counts, so the largest value is 2,147,483,647 bytes, about 2 GiB, and a larger
     * count cannot be held.
     */
    private int mobileTxBytes;
    private int mobileRxBytes;
    private int wifiTxBytes;
    private int wifiRxBytes;

    public NetworkStatistic() {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMobileTxBytes(int mobileTxBytes) {
        this.mobileTxBytes = mobileTxBytes;
    }

    public void setMobileRxBytes(int mobileRxBytes) {
        this.mobileRxBytes = mobileRxBytes;
    }

    public void setWifiTxBytes(int wifiTxBytes) {
        this.wifiTxBytes = wifiTxBytes;
    }

    public void setWifiRxBytes(int wifiRxBytes) {
        this.wifiRxBytes = wifiRxBytes;
    }

    public static final Creator<NetworkStatistic> CREATOR = new Creator<NetworkStatistic>() {
        @Override
        public NetworkStatistic createFromParcel(Parcel in) {
            return new NetworkStatistic(in);
        }

        @Override
        public NetworkStatistic[] newArray(int size) {
            return new NetworkStatistic[size];
        }
    };

    /**
     * Must read in writeToParcel's order; swapping two reads would silently exchange those counts,
     * for example the mobile and wifi received bytes.
     */
    private NetworkStatistic(Parcel in) {
        duration = in.readInt();
        mobileTxBytes = in.readInt();
        mobileRxBytes = in.readInt();
        wifiTxBytes = in.readInt();
        wifiRxBytes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(mobileTxBytes);
        dest.writeInt(mobileRxBytes);
        dest.writeInt(wifiTxBytes);
        dest.writeInt(wifiRxBytes);
    }
}
