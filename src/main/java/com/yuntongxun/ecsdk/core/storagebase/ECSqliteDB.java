/*
 * Opens one SQLite file per name and creates the config table userinfo and the message cache table
 * im_cache_msg. The start* methods and rawQuery open the readable or writable database on demand
 * and pass straight through to SQLiteDatabase. Callers therefore own any returned cursor and must
 * close it.
 */
package com.yuntongxun.ecsdk.core.storagebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * 账号数据库（每个账号一个文件）
 */
public class ECSqliteDB extends SQLiteOpenHelper {

    private static final String TAG = ECLogger.getLogger(ECSqliteDB.class);
    private static final int VERSION = 1;

    public ECSqliteDB(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userinfo keeps each setting as an id with a type code and a text value. im_cache_msg
        // uses version as its primary key, and that key is what startInsert and startReplace
        // resolve conflicts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (id INTEGER PRIMARY KEY, type INT, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_cache_msg (version INTEGER PRIMARY KEY, msgId TEXT, content TEXT,"
                + " sync INTEGER DEFAULT 0, fail INTEGER DEFAULT 0, notify INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because of IF NOT EXISTS, reusing onCreate here does not fail on tables that already
        // exist.
        onCreate(db);
    }

    public Cursor startQuery(String table, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, null, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public int startDelete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public long startReplace(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().replace(table, nullColumnHack, values);
    }

    /** 插入，主键已存在时忽略 */
    public long startInsert(String table, ContentValues values) {
        // Returns -1 when the row was ignored or on error, otherwise the new row id.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int startUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public void closeDB() {
        try {
            // Any exception while closing is logged and dropped, so callers cannot tell whether
            // the close succeeded.
            close();
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "closeDB");
        }
    }
}
