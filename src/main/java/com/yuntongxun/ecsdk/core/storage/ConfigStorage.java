/*
 * Only hands an account database to CCPConfigDBStorage; every behaviour comes from that base
 * class.
 */
package com.yuntongxun.ecsdk.core.storage;

import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;

/**
 * 账号配置（userinfo 表）
 */
public class ConfigStorage extends CCPConfigDBStorage {

    public ConfigStorage(ECSqliteDB sqliteDB) {
        super(sqliteDB);
    }
}
