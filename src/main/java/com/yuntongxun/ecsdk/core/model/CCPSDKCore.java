/*
 * Caches one CCPAccountStorage for the account id stored under global config key 16, and swaps it
 * when that id changes.
 */
package com.yuntongxun.ecsdk.core.model;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.storage.ConfigFileStorage;

/**
 * 当前账号存储的持有者；账号标识（全局配置 16）变化时重新打开
 */
public class CCPSDKCore {

    private static final String TAG = ECLogger.getLogger(CCPSDKCore.class);
    private static CCPAccountStorage sAccountStorage;

    public static synchronized CCPAccountStorage getAccountStorage() {
        Object value = ConfigFileStorage.getConfigFileStorage().get(16, 0);
        // A missing or non-Integer value counts as 0, which yields null, so callers must handle a
        // null storage.
        int uin = value instanceof Integer ? (Integer) value : 0;
        if (uin == 0) {
            ECLogger.e(TAG, "account uin not set");
            return null;
        }
        if (sAccountStorage == null || sAccountStorage.getUserUin() != uin) {
            // The old database is closed before the new one opens. Anyone still holding the old
            // object then gets null stores from it.
            if (sAccountStorage != null) {
                sAccountStorage.close();
            }
            sAccountStorage = new CCPAccountStorage(YuntxPushCore.getContext(), uin);
        }
        return sAccountStorage;
    }

    public static synchronized void release() {
        if (sAccountStorage != null) {
            sAccountStorage.close();
            sAccountStorage = null;
        }
    }
}
