/*
 * Recognizes debug commands sent as text messages starting with "#ecsdk_debug" and reads whether
 * they switch debugging on.
 */
package com.yuntongxun.ecsdk.core.setup;

/**
 * 文本消息中的调试指令："#ecsdk_debug on" / "#ecsdk_debug off"
 */
public class FilterProtocol {

    private static final String PREFIX = "#ecsdk_debug";

    public static boolean filter(String message) {
        return message != null && message.trim().startsWith(PREFIX);
    }

    public static boolean isEnableDebug(String message) {
        // Call only after filter returns true. Text shorter than the prefix makes substring throw.
        // "#ecsdk_debug ON" gives true; "off" or anything else gives false.
        return message != null && message.trim().substring(PREFIX.length()).trim().equalsIgnoreCase("on");
    }
}
