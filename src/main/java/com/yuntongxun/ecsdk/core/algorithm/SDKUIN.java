/*
 * Maps an account name to a non-negative int id that is 0 only for null or empty names.
 */
package com.yuntongxun.ecsdk.core.algorithm;

/**
 * 账号名转换为本地数字标识（非 0）
 */
public class SDKUIN {

    public static int parseSDKUIN(String accountName) {
        if (accountName == null || accountName.length() == 0) {
            return 0;
        }
        // Masking the sign bit keeps the value in 0..2147483647, so a hash of -5 becomes
        // 2147483643. A hash that masks to 0 is raised to 1, which keeps 0 reserved for "no
        // account".
        int uin = accountName.hashCode() & 0x7fffffff;
        return uin == 0 ? 1 : uin;
    }
}
