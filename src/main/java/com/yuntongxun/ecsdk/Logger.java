/*
 * Forwards debug, warning and error lines, with their tag unchanged, to ECLogger.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * 简单日志入口（调试用）
 */
public class Logger {

    public static void d(String tag, String msg) {
        ECLogger.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        ECLogger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        ECLogger.e(tag, msg);
    }
}
