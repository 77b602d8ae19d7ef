/*
 * Turns a bean into a map keyed by its declared field names, reading each value by reflection
 * through the matching public get-prefixed getter. Fields whose getter is missing, throws or
 * returns null are left out.
 */
package com.yuntongxun.plugin.live.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ObjectToMapUtil {

    public static Map<String,Object> setConditionMap(Object model){
        Map<String,Object> result = new HashMap<>();
        // A null model yields null rather than an empty map.
        if(null == model){
            return null;
        }
        Field[] fields = model.getClass().getDeclaredFields();
        for(int i= 0;i<fields.length;i++){
            Field field = fields[i];
            String fieldName = field.getName();
            Object fieldVal = getValueByFieldName(fieldName, model);
            if(null != fieldVal){
                result.put(fieldName,getValueByFieldName(fieldName, model));
            }
        }
        return result;
    }

    public static Object getValueByFieldName(String fieldName, Object model) {
        // For a field named title this looks up getTitle; is-prefixed boolean getters are not
        // found, so such fields yield null.
        String firstLetter = fieldName.substring(0, 1).toUpperCase();
        String getter = "get"+ firstLetter + fieldName.substring(1);
        try {
            Method method = model.getClass().getMethod(getter);
            return method.invoke(model,new Object[]{});
        }catch (Exception e){
            return null;
        }
    }
}
