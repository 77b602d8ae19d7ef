/*
 * Parses and builds the "ret|serial" strings that native requests return, and tells whether a
 * request was accepted.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * 接口返回值与请求流水号。字符串形式为 "返回值|流水号"（如 "200|17"）；只有返回值时为 "返回值"。
 * 返回值 200 表示请求已被受理，结果随后以同一流水号回调。
 */
public class RetValueSerialNumber {

    private static final String SEPARATOR = "|";

    private final int retvalue;
    private final int serialNum;

    public RetValueSerialNumber(int retvalue, int serialNum) {
        this.retvalue = retvalue;
        this.serialNum = serialNum;
    }

    /** 解析 native 返回的字符串，无法解析时返回值为 170012 */
    public static RetValueSerialNumber from(String value) {
        if (ECSDKUtils.isNullOrNil(value)) {
            return new RetValueSerialNumber(170012, -1);
        }
        int index = value.indexOf(SEPARATOR);
        if (index < 0) {
            // No separator means a local result: "170012" gives return value 170012 with serial
            // -1.
            return new RetValueSerialNumber(ECSDKUtils.getInt(value, 170012), -1);
        }
        // "200|17" gives 200 and serial 17; an unparsable part falls back to 170012 or -1, so
        // "200|x" becomes 200 with serial -1, which isRetTrue rejects.
        return new RetValueSerialNumber(ECSDKUtils.getInt(value.substring(0, index), 170012),
                ECSDKUtils.getInt(value.substring(index + 1), -1));
    }

    /** 只有返回值（本地失败）的字符串形式 */
    public static String from(int retvalue) {
        return String.valueOf(retvalue);
    }

    /** 已受理请求（流水号 serialNum）的字符串形式 */
    public static String fromSerialNum(int serialNum) {
        return new RetValueSerialNumber(200, serialNum).from();
    }

    public String from() {
        // A negative serial prints the return value alone, so this matches the parser: "200|17"
        // turns back into "200|17", and "170012" into "170012".
        if (serialNum < 0) {
            return from(retvalue);
        }
        return retvalue + SEPARATOR + serialNum;
    }

    public boolean isRetTrue() {
        // Both parts are needed, because a 200 without a serial cannot be matched to a later
        // callback.
        return retvalue == 200 && serialNum >= 0;
    }

    public int getRetvalue() {
        return retvalue;
    }

    public String getSerialNum() {
        return String.valueOf(serialNum);
    }

    public int getSerialNumber() {
        return serialNum;
    }
}
