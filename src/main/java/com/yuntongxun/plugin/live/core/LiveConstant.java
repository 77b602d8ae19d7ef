/*
 * Holds a static lookup from notification ids to display labels, filled once at class load with
 * the system-notify id.
 */
package com.yuntongxun.plugin.live.core;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.util.HashMap;

public class LiveConstant {

    public static final String ID_SYSTEM_NOTIFY = "1000";

    public static final HashMap<String,String> MAP_NOTIFY=new HashMap<>();

    static {
        MAP_NOTIFY.put(ID_SYSTEM_NOTIFY,"系统通知");
    }

    public static boolean containsKey(String key){
        return MAP_NOTIFY.containsKey(key);
    }
    
    /**
     * Falls back to the key itself when no label is mapped or the mapped label is empty.
     */
    public static String getNotifyStr(String key){
        String str=MAP_NOTIFY.get(key);
        if(TextUtil.isEmpty(str)){
            return key;
        }
        return str;
    }
}
