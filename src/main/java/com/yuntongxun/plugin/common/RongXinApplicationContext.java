/*
 * Keeps the application Context, Resources and package name in static fields for process-wide use,
 * together with helpers built on them. setContext must run first, because the version lookups,
 * getSHA1, the broadcast helpers and clearOtherApp all dereference the stored context. setOtherApp
 * records a package in preferences, and clearOtherApp later reads it back, resets both entries and
 * launches that package in a fresh task. isAppProcess matches the current pid against the running
 * process whose name equals the package name.
 */
package com.yuntongxun.plugin.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 应用程序Context管理类
 */
public class RongXinApplicationContext {
    public static final String TAG = "RongXin.RongXinApplicationContext";
    private static Context mContext;
    private static Resources mResources;
    /**
     * Used until setContext receives a non-null context; getPackageName, isRongLive and
     * isAppProcess all read it.
     */
    private static String mPackageName = "com.yuntongxun.rongxin";

    public static void setContext(Context context) {
        LogUtil.d(TAG, "[setContext] context " + context);
        mContext = context;
        // A null context is still stored, which clears it, but the package name keeps its previous
        // value.
        if (mContext == null) {
            return;
        }

         mPackageName = context.getPackageName() ;
        LogUtil.d(TAG, "[setContext] context packageName:" + mPackageName);
    }


    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        return mPackageName;
    }

    public static Resources getResources() {
        // Null until setResource is called, because nothing else in this class assigns it.
        return mResources;
    }


    public static void setResource(Resources res) {
        mResources = res;
    }


    public static boolean isRongLive() {
        return getPackageName().equals("com.yuntongxun.live");
    }


    public static String getVersion() {
        // A NameNotFoundException yields "0.0.0", but a null context throws out of the method
        // instead.
        String version = "0.0.0";
        try {
            version = getContext().getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }



    public static int getVersionCode() {
        // Falls back to 1 only on NameNotFoundException; any other failure propagates to the
        // caller.
        int verCode = 1;
        try {
            verCode = getContext()

                    .getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getSHA1() {
        // Hashes the installed APK file in 1024-byte chunks; any exception, such as a missing
        // file, makes the method return "".
        String apkPath = getContext().getPackageCodePath();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            int len;
            FileInputStream fileInputStream = new FileInputStream(new File(
                    apkPath));
            // read returns -1 at end of stream, so the loop stops there; a zero-length read would
            // also stop it.
            while ((len = fileInputStream.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            fileInputStream.close();
            // BigInteger with signum 1 treats the digest as positive, and toString(16) drops
            // leading zeros, so a digest starting with byte 0x0a yields a string starting with "a"
            // and shorter than 40 characters.
            return new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * These two overloads send system-wide broadcasts through the context, whereas the
     * sendLocalBroadcast pair below delivers only inside this process.
     */
    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        getContext().sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(String action) {
        LocalBroadcastManager lb = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent(action);
        lb.sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager lb = LocalBroadcastManager.getInstance(getContext());
        lb.sendBroadcast(intent);
    }

    public static void setOtherApp(String packageName) {
        try {
            // If the second save throws, the flag may already be saved as true without a package.
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_OTHER_APP, true, true);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_OTHER_APP_PACKAGE, packageName, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }


    public static String clearOtherApp() {
        String packageName = null;
        try {
            // Both preferences are reset before the launch is attempted, so a failed launch still
            // leaves the other-app state cleared.
            packageName = ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_OTHER_APP_PACKAGE.getId(),
                    (String) ECPreferenceSettings.SETTINGS_OTHER_APP_PACKAGE.getDefaultValue());
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_OTHER_APP, false, true);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_OTHER_APP_PACKAGE, "", true);

            // getLaunchIntentForPackage returns null for an unknown or empty package; addFlags
            // then throws, the generic catch absorbs it, and the stored name is still returned.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK is required when starting from a non-Activity context, and CLEAR_TASK,
            // which only works together with it, removes any existing task of the target app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 判断当前的进程是否为该应用的主进程
     * @return 如果是返回 true 否则 false
     */
    public static boolean isAppProcess() {
        // Without a context there is no ActivityManager to query, so the answer defaults to false.
        if(mContext == null) {
            return false ;
        }
        int pid = android.os.Process.myPid();
        // On Android the main process is named after the package, while extra processes carry a
        // suffix such as "pkg:remote", so only the main process matches exactly.
        String processName = RongXinApplicationContext.getPackageName();
        ActivityManager ac  = (ActivityManager) RongXinApplicationContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if(ac == null) {
            LogUtil.e(TAG, "isAppProcess, ActivityManager is null.");
            return false ;
        }
        // A null process list is treated as "not the app process", not as an error.
        if(ac.getRunningAppProcesses() == null) {
            return false ;
        }
        for (ActivityManager.RunningAppProcessInfo rp : ac.getRunningAppProcesses()) {
            if(rp.pid == pid && processName.equals(rp.processName)) {
                return true ;
            }
        }

        return false;
    }



}
