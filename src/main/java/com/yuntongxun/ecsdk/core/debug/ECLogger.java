/*
 * Thin wrapper over android.util.Log. Tags are built as "ECSDK." plus the class's simple name, and
 * messages are formatted with Locale.US.
 */
package com.yuntongxun.ecsdk.core.debug;

import android.util.Log;

import java.util.Locale;

/**
 * SDK 日志输出，格式化参数为空时直接输出原文
 */
public class ECLogger {

    private static final String PREFIX = "ECSDK.";

    /**
     * For example, CallBackMgr.class gives the tag ECSDK.CallBackMgr.
     */
    public static String getLogger(Class<?> clazz) {
        return PREFIX + clazz.getSimpleName();
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        // Without arguments the text is logged as is, so a literal % in a plain message needs no
        // escaping.
        if (args == null || args.length == 0) {
            return msg;
        }
        // If the pattern does not match its arguments, String.format throws and the raw pattern is
        // logged instead, so a bad pattern never breaks the caller.
        try {
            return String.format(Locale.US, msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /**
     * Formats the same way as e, and Log.e appends the throwable's stack trace.
     */
    public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        Log.e(tag, format(msg, args), tr);
    }
}
