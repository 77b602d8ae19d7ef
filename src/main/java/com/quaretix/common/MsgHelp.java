/*
 * Stores a page value under msg_ plus msgType in LocalConfig and reads it back; a null arg leaves
 * the stored value untouched, so the call is then a pure read.
 */
package com.quaretix.common;

import com.quaretix.mobile.config.LocalConfig;

import org.apache.cordova.CordovaInterface;

/**
 * 页面、登录消息：按 msgType 保存页面传来的值，并返回该 msgType 当前保存的值（未保存过为 null）
 */
public class MsgHelp {

    private static final String KEY_PREFIX = "msg_";

    public static String setMsg(String msgType, String arg, CordovaInterface cordova) {
        if (arg != null) {
            LocalConfig.setValue(cordova.getActivity(), KEY_PREFIX + msgType, arg);
        }
        return LocalConfig.getValue(cordova.getActivity(), KEY_PREFIX + msgType);
    }
}
