/*
 * Maps the integer fields of conference notifications onto ECConferenceEnums values. Each lookup
 * falls back to a fixed default instead of throwing when the number has no match.
 */
package com.yuntongxun.ecsdk.core.utils;

import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * 会议通知中整数值与枚举的转换
 */
public class ConferenceHelper {

    public static boolean isTrue(int code) {
        // Only status 200 counts as true.
        return code == 200;
    }

    /** 1 手机号码，其余为应用账号 */
    public static ECConferenceEnums.ECAccountType getMemberType(int type) {
        return type == 1 ? ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber
                : ECConferenceEnums.ECAccountType.ECAccountType_AppNumber;
    }

    public static ECConferenceEnums.ECAccountVersion getAccountVersion(int version) {
        // Linear search by getValue(); any number without a matching constant maps to
        // ECAccountVersion_UnKnow.
        for (ECConferenceEnums.ECAccountVersion v : ECConferenceEnums.ECAccountVersion.values()) {
            if (v.getValue() == version) {
                return v;
            }
        }
        return ECConferenceEnums.ECAccountVersion.ECAccountVersion_UnKnow;
    }

    public static ECConferenceEnums.ECControlMediaAction getMediaAction(int action) {
        // Same search as getAccountVersion, with ECControlMediaAction_MoreChange as the fallback.
        for (ECConferenceEnums.ECControlMediaAction a : ECConferenceEnums.ECControlMediaAction.values()) {
            if (a.getValue() == action) {
                return a;
            }
        }
        return ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_MoreChange;
    }

    /** 删除原因值 60 起依次对应 */
    public static ECConferenceEnums.ECConferenceDeleteNotificationType getDelNotifyAction(int action) {
        ECConferenceEnums.ECConferenceDeleteNotificationType[] types = ECConferenceEnums.ECConferenceDeleteNotificationType.values();
        // Depends on declaration order: 62 gives index 2, the third constant, while anything below
        // 60 or past the last constant gives the first one.
        int index = action - 60;
        return index >= 0 && index < types.length ? types[index] : types[0];
    }
}
