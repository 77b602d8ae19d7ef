/*
 * Persists typed configuration values in the "userinfo" table, one row per integer id holding a
 * type code and the value's string form, with an in-memory cache in front of it. get parses the
 * stored string back into an object using the type code. set writes a row only when the value or
 * its type really changed, and deletes the row when the new value is null. Each insert, replace or
 * delete is followed by doNotify with the key as a string.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;

import java.util.HashMap;

public class CCPConfigDBStorage extends CCPStorage implements IConfigStorage {
    private static final String TAG = ECLogger.getLogger(CCPConfigDBStorage.class);

    public static final int TYPE_NONE = -1;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;

    /**
     * Cache of rows already read from the table, keyed by id. Ids that have no row are not cached,
     * so each get on them queries the table again.
     */
    private HashMap<Integer, CCPTypeVal> mTypeValMap;
    private ECSqliteDB mSqliteDB;

    public CCPConfigDBStorage(ECSqliteDB sqliteDB) {
        mTypeValMap = new HashMap<Integer, CCPTypeVal>(100);
        mSqliteDB = sqliteDB;
    }

    /**
     * Turns a stored string back into an object using its type code, so "42" with TYPE_LONG
     * becomes 42L. An unrecognised code yields null.
     */
    private static Object resolve(int type, String var) {
        Object r = null;
        switch (type) {
            case TYPE_INTEGER:
                r = Integer.valueOf(var);
                break;

            case TYPE_LONG:
                r = Long.valueOf(var);
                break;
                
            case TYPE_FLOAT:
                r = Float.valueOf(var);
                break;
                
            case TYPE_DOUBLE:
                r = Double.valueOf(var);
                break;

            case TYPE_STRING:
                r = var;
                break;

            case TYPE_BOOLEAN:
                r = Boolean.valueOf(var);
                break;

            default:
                break;
        }
        return r;
    }

    /**
     * Inverse of resolve: picks the type code stored alongside a value's toString(). Types outside
     * the six supported ones are logged and mapped to TYPE_NONE.
     */
    private static int unResolve(Object var) {
        if (var instanceof Integer) {
            return TYPE_INTEGER;
        }
        if (var instanceof Long) {
            return TYPE_LONG;
        }
        if (var instanceof String) {
            return TYPE_STRING;
        }
        if (var instanceof Boolean) {
            return TYPE_BOOLEAN;
        }
        
        if (var instanceof Float) {
            return TYPE_FLOAT;
        }
        
        if (var instanceof Double) {
            return TYPE_DOUBLE;
        }

        ECLogger.e(TAG, "unresolve failed, unknown type=" + var.getClass().toString());
        return TYPE_NONE;
    }

    @Override
    public Object get(int key) {
        return get(key, null);
    }

    /**
     * Checks the cache first and queries the table only on a miss. defvalue is returned only when
     * the entry's type is TYPE_NONE.
     */
    public Object get(int key, Object defvalue) {
        CCPTypeVal mCCPTypeVal = mTypeValMap.get(key);
        if (mCCPTypeVal == null) {
            mCCPTypeVal = new CCPTypeVal();
            Cursor cursor = null;
            try
            {
                cursor = this.mSqliteDB.startQuery("userinfo", "id=" + key,
                        null, null);
                ECLogger.d(TAG, "CCPConfigDBStorage = curosr = " + cursor);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    // This reads by column position, so it relies on the table's column order
                    // being id, type, value.
                    mCCPTypeVal.type = cursor.getInt(1);
                    mCCPTypeVal.var = cursor.getString(2);
                    this.mTypeValMap.put(key, mCCPTypeVal);
                }
            } catch (Exception e) {
                ECLogger.printErrStackTrace(TAG, e, "getException on ");
            }finally {
                ECLogger.d(TAG , "ccpconfigdb finally close cursor");
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return mCCPTypeVal.type != TYPE_NONE ? resolve(mCCPTypeVal.type, mCCPTypeVal.var) : defvalue;
    }

    @Override
    public void set(int key, Object obj) {

        Object oldVal = get(key, null);
        
        //先删除缓存中的id为key的项
        mTypeValMap.remove(key);
        
        // When the old and new values are both null there is nothing to store or delete.
        if (oldVal != null || obj != null) {
            
            //删除数据库中的项
            if(obj == null && oldVal != null) {
                mSqliteDB.startDelete("userinfo", "id=" + key, null);
                this.doNotify(String.valueOf(key));
                return;
            }

            // Both the text and the type must match to skip the write. For example, an old Integer
            // 10 and a new Long 10L both print "10", but their codes are 1 and 2, so the row is
            // rewritten with type 2.
            if (oldVal != null && oldVal.toString().equals(obj.toString()) && unResolve(oldVal) == unResolve(obj)) {
                return;
            }

            ContentValues values = new ContentValues();
            
            values.put("id", key);
            int type = unResolve(obj);
            // A value of an unsupported type is neither stored nor notified, but its cache entry
            // has already been dropped above.
            if (type != TYPE_NONE) {
                values.put("type", type);
                values.put("value", obj.toString());
                mSqliteDB.startReplace("userinfo", "id", values);
                this.doNotify(String.valueOf(key));
            }
        }
    }
}
