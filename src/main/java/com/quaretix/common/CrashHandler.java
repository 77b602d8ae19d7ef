/*
 * Singleton that installs itself as the process-wide default uncaught-exception handler. It logs
 * each crash to logcat and to a file, then passes the exception on to whichever handler was
 * installed before init. init must run before any crash is recorded, because until then this
 * handler is not installed and has no Context for the files directory.
 */
package com.quaretix.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入 files/crash/ 后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context outlives any activity, so holding it here keeps no activity
        // alive.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // a second init must not chain the handler to itself
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Locale.US keeps the digits ASCII, so the file name has the form
        // crash-yyyyMMdd-HHmmss.log whatever the device locale is.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
            pw.println(time + " thread: " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // A failed write is only logged; the exception is still handed on below.
            Log.e(TAG, "save crash log failed", e);
        }
        // If no handler was set before init, nothing further is done here after the log is
        // written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
