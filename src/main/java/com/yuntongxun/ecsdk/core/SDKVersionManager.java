/*
 * Keeps the last handled message version as a process-wide singleton. The current account's config
 * storage holds the value, and the in-memory field is used only while no storage is available.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;

/**
 * 客户端已处理到的消息版本号，保存在当前账号的配置中
 */
public class SDKVersionManager {

    /** 账号配置中保存消息版本号的键 */
    private static final int KEY_MSG_VERSION = 30;
    private static SDKVersionManager sInstance;
    private int mCurVersion = -1;

    public static synchronized SDKVersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDKVersionManager();
        }
        return sInstance;
    }

    public synchronized int getCurVersion() {
        CCPAccountStorage storage = CCPSDKCore.getAccountStorage();
        if (storage != null && storage.getConfigStorage() != null) {
            Object value = storage.getConfigStorage().get(KEY_MSG_VERSION);
            // With storage present the field is ignored and a missing or non-Integer value reads
            // as 0; without storage, the initial -1 also reads as 0.
            return value instanceof Integer ? (Integer) value : 0;
        }
        return Math.max(mCurVersion, 0);
    }

    public synchronized void setCurVersion(int version) {
        mCurVersion = version;
        CCPAccountStorage storage = CCPSDKCore.getAccountStorage();
        if (storage != null && storage.getConfigStorage() != null) {
            storage.getConfigStorage().set(KEY_MSG_VERSION, version);
        }
    }
}
