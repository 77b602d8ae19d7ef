/*
 * Reads and writes preferences in one private SharedPreferences file named from the package name.
 * savePreference chooses the editor call from the value's runtime type, removes the key for null,
 * and then either commits synchronously or applies in the background.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.InvalidClassException;
import java.util.Set;

/**
 * 插件偏好设置读写。与 AppMgr.getSharePreference() 是同一个文件：包名 + "_preferences"
 */
public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        Context context = RongXinApplicationContext.getContext();
        // When no context is available, this method returns null instead of a SharedPreferences.
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE restricts the file to the app's own user id.
        return context.getSharedPreferences(RongXinApplicationContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        // Each call returns a new editor; changes reach the file only after commit or apply.
        return getSharedPreferences().edit();
    }

    /**
     * 按值的类型保存；null 删除该项。不支持的类型抛出 InvalidClassException
     *
     * @param commit true 同步写入，false 异步写入
     */
    @SuppressWarnings("unchecked")
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit) throws InvalidClassException {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        String key = setting.getId();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Thrown before anything is written, so an unsupported value leaves the stored
            // preference unchanged.
            throw new InvalidClassException("Unexpected preference type " + value.getClass().getName() + " for " + key);
        }
        if (commit) {
            // commit returns a success flag once the write finishes; apply updates the in-memory
            // values at once and writes to disk later.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
