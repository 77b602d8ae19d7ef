/*
 * Reads and writes strings in one private SharedPreferences file; getValue returns null for an
 * absent key, and setValue uses commit, which writes synchronously before returning.
 */
package com.quaretix.mobile.config;

import android.content.Context;

/**
 * 本地配置（SharedPreferences）
 */
public class LocalConfig {

    private static final String CONFIG_NAME = "swp_local_config";

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
