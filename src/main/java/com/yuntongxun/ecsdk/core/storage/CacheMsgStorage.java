/*
 * Keeps the per-version message cache in table im_cache_msg of an account database and reports
 * changes to observers. createMsgVer registers a version with sync 0. It gets content through
 * createPushMessage or updateSync, getNotifyMsg returns it once the run of versions has no gap,
 * updateNotify marks it, and delNotifyMsg removes it. Only createPushMessage and updateSync call
 * doNotify. All SQL goes through ECSqliteDB, with values bound as string arguments built by args.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.core.ECPushMsgInner;
import com.yuntongxun.ecsdk.core.OffLineMsgInner;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 按版本号缓存的推送消息（im_cache_msg）：sync 1 为已取到内容，notify 1 为已上抛给应用，fail 为同步失败次数。
 * 内容写入后通知观察者。
 */
public class CacheMsgStorage extends CCPStorage {

    private static final String TAG = ECLogger.getLogger(CacheMsgStorage.class);
    private static final String TABLE = "im_cache_msg";

    private final ECSqliteDB mDB;

    public CacheMsgStorage(ECSqliteDB db) {
        this.mDB = db;
    }

    /**
     * Turns each value into its String.valueOf text for binding; args(10, 3) gives {"10", "3"}.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    /**
     * Reads rows whose first three columns are version, content and fail. Any exception is logged
     * and the rows read so far are returned, so a failure shows up as an empty or shorter list.
     */
    private List<OffLineMsgInner> query(String sql, String[] args) {
        List<OffLineMsgInner> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(new OffLineMsgInner(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "query %s", sql);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the integer in the first column of the first row, or 0 when there is no row or the
     * query fails, so an error reads the same as a zero count.
     */
    private int count(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(sql, args);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "count %s", sql);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 登记待同步的版本 [start, end] */
    public boolean createMsgVer(int start, int end) {
        boolean created = false;
        // Each version in [start, end] gets its own row with sync 0. Start 5, end 7 inserts 5, 6
        // and 7; a start greater than the end inserts nothing and returns false.
        for (int v = start; v <= end; v++) {
            ContentValues values = new ContentValues();
            values.put("version", v);
            values.put("sync", 0);
            // Versions that already exist keep their row because startInsert ignores key
            // conflicts. The result is true if at least one insert did not return -1.
            created |= mDB.startInsert(TABLE, values) != -1;
        }
        return created;
    }

    /** 保存一条带版本号的推送 */
    public void createPushMessage(ECPushMsgInner push) {
        ContentValues values = new ContentValues();
        values.put("version", push.version);
        values.put("msgId", push.msgId);
        values.put("content", push.srcContent);
        values.put("sync", 1);
        values.put("fail", 0);
        values.put("notify", 0);
        // Replace overwrites any row with the same version, including a placeholder from
        // createMsgVer, and resets fail and notify to 0.
        mDB.startReplace(TABLE, null, values);
        // Observers receive the version number as the event text.
        doNotify(String.valueOf(push.version));
    }

    /** 当前版本之后待同步的版本，最多 size 条；没有时为 null */
    public List<OffLineMsgInner> getSyncMsgVersion(int curVer, int size) {
        // For curVer 10 this yields versions from 11 upward, only rows still at sync 0, lowest
        // first; size is bound as the LIMIT argument.
        List<OffLineMsgInner> list = query("SELECT version, content, fail FROM " + TABLE
                + " WHERE version > ? AND sync = 0 ORDER BY version LIMIT ?", args(curVer, size));
        // Callers must check for null: an empty result, including one from a failed query, comes
        // back as null rather than an empty list.
        return list.isEmpty() ? null : list;
    }

    /** 同步结果：有内容的写入内容，没有内容的记一次失败 */
    public boolean updateSync(List<OffLineMsgInner> list) {
        int updated = 0;
        for (OffLineMsgInner msg : list) {
            ContentValues values = new ContentValues();
            // A null content counts as a failed fetch. sync stays 0 and fail takes the message's
            // getSyncCount value, so getSyncMsgVersion still offers the version.
            if (msg.content != null) {
                values.put("content", msg.content);
                values.put("sync", 1);
            } else {
                values.put("fail", msg.getSyncCount());
            }
            updated += mDB.startUpdate(TABLE, values, "version = ?", args(msg.version));
        }
        // Observers hear "sync" only when at least one row matched; an empty list returns false
        // without notifying.
        if (updated > 0) {
            doNotify("sync");
        }
        return updated > 0;
    }

    /** version 处已有另一条消息（服务器版本回退） */
    public boolean checkRollbackMsg(int version, long msgId) {
        // True when a synced row at this version carries a non-null msgId different from the given
        // one.
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE version = ? AND sync = 1 AND msgId IS NOT NULL AND msgId <> ?",
                args(version, msgId)) > 0;
    }

    /** 删除版本列表（逗号分隔）中的记录 */
    public long delInvalidMsg(String versions) {
        if (versions == null || versions.length() == 0) {
            return 0;
        }
        // Entries are trimmed and each is bound to its own placeholder: "3, 4,5" becomes version
        // IN (?,?,?) with 3, 4 and 5.
        String[] list = versions.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].trim();
            in.append(i == 0 ? "?" : ",?");
        }
        // Returns the number of rows deleted, widened to long.
        return mDB.startDelete(TABLE, "version IN (" + in + ")", list);
    }

    /** 删除已上抛的记录：isStart 时删除 lastVer 之前的，否则包括 lastVer */
    public void delNotifyMsg(int lastVer, boolean isStart) {
        // Only rows already marked notify = 1 are removed. For lastVer 20, isStart removes up to
        // 19 and otherwise up to 20.
        mDB.startDelete(TABLE, "notify = 1 AND version " + (isStart ? "<" : "<=") + " ?", args(lastVer));
    }

    /** 删除 version 之后的记录 */
    public void delRollbackMsg(int version) {
        // Removes every row after version, whatever its sync or notify state.
        mDB.startDelete(TABLE, "version > ?", args(version));
    }

    public int getMaxVersion() {
        // Goes through count, so a failed query yields 0.
        return count("SELECT MAX(version) FROM " + TABLE, new String[0]);
    }

    /**
     * notifyVer 之后可以上抛的连续记录（遇到未同步的版本即停止）；boundaryVer > notifyVer 时先只取到 boundaryVer
     */
    public List<OffLineMsgInner> getNotifyMsg(int notifyVer, int boundaryVer) {
        // Reads every row after notifyVer in version order and filters in memory.
        List<OffLineMsgInner> rows = query("SELECT version, content, fail, notify FROM " + TABLE
                + " WHERE version > ? ORDER BY version", args(notifyVer));
        List<OffLineMsgInner> list = new ArrayList<>();
        for (OffLineMsgInner row : rows) {
            // Stops at the first row whose isSync() is false, so the result has no gaps. With
            // notifyVer 10, boundaryVer 12 and rows 11 to 13 all synced, it returns 11 and 12;
            // with boundaryVer 0 it returns all three. An unsynced row 12 would leave only 11.
            if (!row.isSync() || (boundaryVer > notifyVer && row.version > boundaryVer)) {
                break;
            }
            list.add(row);
        }
        // Never null; when nothing qualifies the list is empty.
        return list;
    }

    public boolean checkHasSyncMsgNotify(int notifyVer) {
        return getUnreadCount(notifyVer) > 0;
    }

    public int getUnreadCount(int notifyVer) {
        // Counts rows after notifyVer that have content (sync 1) but are not yet marked notified.
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE version > ? AND sync = 1 AND notify = 0", args(notifyVer));
    }

    public boolean isFirstFail(int curVer) {
        // True if any row after curVer has a nonzero failure count.
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE version > ? AND fail > 0", args(curVer)) > 0;
    }

    public void resetFailMsg() {
        ContentValues values = new ContentValues();
        values.put("fail", 0);
        // Clears failure counts in every row of the table, not only the rows after some version.
        mDB.startUpdate(TABLE, values, "fail > 0", null);
    }

    public void updateNotify(List<OffLineMsgInner> list) {
        // Issues one update per message, keyed by version. Unlike updateSync, this sends no change
        // notification.
        for (OffLineMsgInner msg : list) {
            ContentValues values = new ContentValues();
            values.put("notify", 1);
            mDB.startUpdate(TABLE, values, "version = ?", args(msg.version));
        }
    }
}
