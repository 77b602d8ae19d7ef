/*
 * Carries two file names, one to read and one to write, as a Parcelable. The CREATOR rebuilds an
 * instance field by field in the same order that writeToParcel writes them.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice change request: the recorded file in and the changed file out.
 */
public class Parameters implements Parcelable {
    public String inFileName;
    public String outFileName;

    public Parameters() {
    }

    public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel in) {
            Parameters parameters = new Parameters();
            // Reads must follow writeToParcel's order, inFileName then outFileName. Changing one
            // side alone would swap the two names.
            parameters.inFileName = in.readString();
            parameters.outFileName = in.readString();
            return parameters;
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inFileName);
        dest.writeString(outFileName);
    }
}
