/*
 * Turns one list in a read-receipt JSON object into ECReadMessageMember entries, and never returns
 * null.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 消息已读回执解析：{"haveread":[{"userId"}],"unread":[...]}
 */
public class CommLogicUtils {

    private static final String TAG = ECLogger.getLogger(CommLogicUtils.class);

    public static ArrayList<ECReadMessageMember> getReadStateArray(String receipt, String key) {
        ArrayList<ECReadMessageMember> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(receipt).optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Each element may be an object, whose userId is used (empty if absent), or a
                    // bare string. For example, [{"userId":"u1"},"u2"] gives u1 and u2.
                    list.add(new ECReadMessageMember(item != null ? item.optString("userId") : array.optString(i)));
                }
            }
        } catch (Exception e) {
            // On a parse failure the list built so far is returned, so a bad receipt yields an
            // empty or partial list.
            ECLogger.printErrStackTrace(TAG, e, "getReadStateArray");
        }
        return list;
    }
}
