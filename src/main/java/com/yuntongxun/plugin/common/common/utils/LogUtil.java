/*
 * Every level method funnels into print. print either forwards the raw message and arguments to an
 * injected ILog, or formats them and writes to android.util.Log. Formatting is lenient, so a bad
 * format string or a null message never throws.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.util.Log;

/**
 * 插件日志工具：格式化后交给 setLogImpl 设置的实现，未设置时写入 android.util.Log
 */
public class LogUtil {

    private static final String TAG_PREFIX = "RongXin.";

    /**
     * 对外日志接口，由宿主通过 setLogImpl 注入
     */
    public interface ILog {
        void d(String tag, String message, Object... parameters);

        void v(String tag, String message, Object... parameters);

        void i(String tag, String message, Object... parameters);

        void w(String tag, String message, Object... parameters);

        void e(String tag, String message, Object... parameters);
    }

    /**
     * Volatile so a logger set on one thread is seen by logging calls on other threads.
     */
    private static volatile ILog mLogImpl;

    public static void setLogImpl(ILog logImpl) {
        mLogImpl = logImpl;
    }

    public static String getLogUtilsTag(Class<?> cls) {
        return TAG_PREFIX + cls.getSimpleName();
    }

    public static void v(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    /** 无标签的调试日志（标签为 TAG_PREFIX） */
    public static void d(String msg) {
        print(Log.DEBUG, TAG_PREFIX, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    /** 无标签的错误日志（标签为 TAG_PREFIX） */
    public static void e(String msg) {
        print(Log.ERROR, TAG_PREFIX, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        // The message is formatted here first. It is then passed, with the stack trace, as the two
        // arguments of a fixed template, so an injected logger receives both pieces.
        print(Log.ERROR, tag, "%s  %s", format(msg, args), Log.getStackTraceString(tr));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        // With no arguments the message is returned as is, so a literal % in it is never parsed.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    private static void print(int level, String tag, String msg, Object... args) {
        // Read once into a local so the null check and the call use the same logger even if it is
        // replaced concurrently.
        ILog impl = mLogImpl;
        if (impl != null) {
            switch (level) {
                case Log.VERBOSE:
                    impl.v(tag, msg, args);
                    break;
                case Log.DEBUG:
                    impl.d(tag, msg, args);
                    break;
                case Log.INFO:
                    impl.i(tag, msg, args);
                    break;
                case Log.WARN:
                    impl.w(tag, msg, args);
                    break;
                // ERROR and any unrecognised level go to e.
                default:
                    impl.e(tag, msg, args);
                    break;
            }
            return;
        }
        // A null tag falls back to the prefix.
        Log.println(level, tag == null ? TAG_PREFIX : tag, format(msg, args));
    }
}
