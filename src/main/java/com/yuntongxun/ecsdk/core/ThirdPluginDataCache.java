/*
 * Static concurrent map of plugin switches: getBValue returns null for a null or unknown key, and
 * buildRedData serializes a copied snapshot to JSON.
 */
package com.yuntongxun.ecsdk.core;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录时服务器下发的第三方插件开关（如红包）
 */
public class ThirdPluginDataCache {

    private static final Map<String, Boolean> sValues = new ConcurrentHashMap<>();

    public static Boolean getBValue(String key) {
        return key == null ? null : sValues.get(key);
    }

    /** 插件开关的 JSON 形式 */
    public static String buildRedData() {
        return new JSONObject(new java.util.HashMap<String, Object>(sValues)).toString();
    }
}
