/*
 * Writes nullable String and Integer values to a Parcel as a presence flag followed by the value,
 * and reads them back the same way.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Parcel;

/**
 * 可为 null 的字段读写：先写一个标记（1 有值 / 0 为 null），再写值
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel parcel, String value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(value);
        }
    }

    public static void writeToParcel(Parcel parcel, Integer value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value);
        }
    }

    /**
     * Reads must follow the same order and types as the writes. Any flag other than 1 yields null
     * without consuming a value.
     */
    public static String readFromParcel(Parcel parcel) {
        return parcel.readInt() == 1 ? parcel.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel parcel) {
        return parcel.readInt() == 1 ? parcel.readInt() : null;
    }
}
