/*
 * Picks out the default transcoding entry from a JSON array. Each call to setCodecParam recomputes
 * the choice, and getDefaultCodec returns it, or null when none is marked default.
 */
package com.yuntongxun.plugin.live.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 拉流转码参数（getChannelPushUrl 的 trans_codes：[{code, isDefault}]），
 * 默认转码的 code 拼接在拉流地址之后
 */
public class LiveTransCode {

    private Codec defaultCodec;

    public void setCodecParam(JSONArray codecs) {
        // Cleared first so that a previous default does not survive a new array without one.
        defaultCodec = null;
        if (codecs == null) {
            return;
        }
        for (int i = 0; i < codecs.size(); i++) {
            JSONObject item = codecs.getJSONObject(i);
            // getBooleanValue treats a missing key as false. Only the first entry marked default
            // is used.
            if (item != null && item.getBooleanValue("isDefault")) {
                // code may be null if the entry has no "code" key.
                defaultCodec = new Codec(item.getString("code"));
                return;
            }
        }
    }

    public Codec getDefaultCodec() {
        return defaultCodec;
    }

    public static class Codec {
        public final String code;

        Codec(String code) {
            this.code = code;
        }
    }
}
