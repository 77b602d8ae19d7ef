/*
 * Opens one SQLite database per account id and builds the config store and the cached-message
 * store on it. reset blanks three config keys. close shuts the database and nulls all three
 * references, after which the getters return null and reset does nothing.
 */
package com.yuntongxun.ecsdk.core.model;

import android.content.Context;

import com.yuntongxun.ecsdk.core.algorithm.CCPFileOperation;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.core.storage.ConfigStorage;
import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;

/**
 * 当前账号的存储：配置与消息缓存，数据库按账号标识区分
 */
public class CCPAccountStorage {

    private static final String TAG = ECLogger.getLogger(CCPAccountStorage.class);

    private final int mUin;
    private ECSqliteDB mSqliteDB;
    private ConfigStorage mConfigStorage;
    private CacheMsgStorage mCacheMsgStorage;

    CCPAccountStorage(Context context, int uin) {
        this.mUin = uin;
        // The file name carries the id, so uin 97 opens ecsdk_97.db and different ids never share
        // a database.
        this.mSqliteDB = new ECSqliteDB(context, "ecsdk_" + uin + ".db");
        this.mConfigStorage = new ConfigStorage(mSqliteDB);
        this.mCacheMsgStorage = new CacheMsgStorage(mSqliteDB);
        ECLogger.d(TAG, "account storage uin %d", uin);
    }

    public int getUserUin() {
        return mUin;
    }

    public ConfigStorage getConfigStorage() {
        return mConfigStorage;
    }

    public CacheMsgStorage getCacheMsgStorage() {
        return mCacheMsgStorage;
    }

    /**
     * Not per account: every account storage returns the same shared folder.
     */
    public String getECSDKDir() {
        return CCPFileOperation.getECSDKPathName();
    }

    /** 登出时清除账号鉴权信息（口令、签名） */
    public void reset() {
        if (mConfigStorage != null) {
            mConfigStorage.set(4, null);
            mConfigStorage.set(8, null);
            mConfigStorage.set(15, null);
        }
    }

    public void close() {
        if (mSqliteDB != null) {
            mSqliteDB.closeDB();
        }
        mSqliteDB = null;
        mConfigStorage = null;
        mCacheMsgStorage = null;
    }
}
