/*
 * Stores settings in one SharedPreferences file under the decimal text of an int key. A single
 * lazily created instance serves every caller. set writes synchronously through commit, and get
 * returns whatever type was stored.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * 与账号无关的全局配置（进程共享文件）
 */
public class ConfigFileStorage {

    private static ConfigFileStorage sInstance;
    private final SharedPreferences mPreferences;

    private ConfigFileStorage(Context context) {
        mPreferences = context.getSharedPreferences("ecsdk_config_file", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, built from
     * YuntxPushCore.getContext().
     */
    public static synchronized ConfigFileStorage getConfigFileStorage() {
        if (sInstance == null) {
            sInstance = new ConfigFileStorage(YuntxPushCore.getContext());
        }
        return sInstance;
    }

    public Object get(int key, Object defValue) {
        // Looks the key up in getAll(), so the returned object keeps its stored type: after set(5,
        // 3L), get(5, 0) returns a Long, not an Integer.
        Object value = mPreferences.getAll().get(String.valueOf(key));
        return value == null ? defValue : value;
    }

    public void set(int key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String k = String.valueOf(key);
        // A null value removes the key. Types other than Integer, Long and Boolean are saved as
        // their toString text.
        if (value == null) {
            editor.remove(k);
        } else if (value instanceof Integer) {
            editor.putInt(k, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(k, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(k, (Boolean) value);
        } else {
            editor.putString(k, value.toString());
        }
        editor.commit();
    }
}
