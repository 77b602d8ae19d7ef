/*
 * Keeps SDK state in one SharedPreferences file: the fully-exit flag, the login account, the
 * sandbox flag, the process id and two offline message counts. checkService starts ECClientService
 * only when the exit flag is false, so exit(context, false) must be stored first. exit(context,
 * true) sets the flag and clears the account through setUserid. The account is stored encrypted
 * behind a fixed prefix, and getLoginAccount upgrades plaintext values it finds. Every accessor
 * opens the file with getSpMode(), and every write uses commit.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxAutoAuth;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.DES;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;

public class CoreServiceHelper {

    private static final String TAG = ECLogger.getLogger(CoreServiceHelper.class);

    public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";
    public static final String SETTINGS_FULLY_EXIT = "settings_fully_exit";

    /**
     * Above API 11, MODE_MULTI_PROCESS is used so that a process opening this file rereads values
     * written by another process.
     */
    public static int getSpMode() {
        if (Build.VERSION.SDK_INT > 11) {
            return Context.MODE_MULTI_PROCESS;
        }
        return Context.MODE_PRIVATE;
    }

    public static void bindService(Context context) {
    }

    /***
     * 确认服务进行运行
     *
     * @param context 上下文
     * @return 如果启动服务返回true,反之false
     */
    public static boolean checkService(Context context, String type) {
        Logger.d(TAG, "checkService" );
        ECLogger.d(TAG, "checkService" );
        SharedPreferences preferences = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        // The default is true when the key was never written. A fresh install therefore returns
        // false here and starts nothing until exit(context, false) has been committed.
        if (preferences.getBoolean(SETTINGS_FULLY_EXIT, true)) {
            ECLogger.d(TAG, "no need to start service");
            return false;
        }
        ECLogger.d(TAG, "ensure service running, type=" + type);

        Intent boot = new Intent(context, ECClientService.class);
        boot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean started = true;
        // Any exception from startService is logged and turned into a false return instead of
        // reaching the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startService(boot);
            } else {
                context.startService(boot);
            }
        } catch (Exception e) {
            ECLogger.e(TAG, "start service failed: " + e.getMessage());
            started = false;
        }

        // This runs whether or not the start succeeded. The service is told the connection changed
        // only when the last connect code equals the max-relogin-timeout code, the network is up
        // and a core service instance exists.
        if (YuntxPushCore.connectCode ==  YuntxAutoAuth.ERR_SERVICE_CORE_MAX_RELOGIN_TIME_OUT && NetStatusUtil.isConnected(context) &&  ECClientService.getCoreService() != null) {
            ECClientService.getCoreService().notifyConnectChanged();
        }

        return started;
    }

    /****
     *
     * 设置退出状态
     *
     * @param context 上下文
     * @param exit    是否退出
     */
    public static void exit(Context context, boolean exit) {
        Logger.e(TAG, "exit" );
        ECLogger.e(TAG, "exit" );
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        // commit writes synchronously, so a checkService call made right after exit sees the new
        // flag.
        processID.edit().putBoolean(SETTINGS_FULLY_EXIT, exit).commit();
        if (exit) {
            // The account is cleared to an empty string. setUserid stores that empty value without
            // encrypting it, and getLoginAccount returns it unchanged.
            setUserid(context, "");
        }
    }

    /***
     * 读取登录账号，未加密保存的旧值会被加密后写回
     *
     * @param context 上下文
     */
    public static String getLoginAccount(Context context) {
        Logger.e(TAG, "getLoginAccount" );
        ECLogger.e(TAG, "getLoginAccount" );

        // These must match the key and prefix in setUserid. A stored value counts as encrypted
        // only when it starts with this prefix.
        final String key = "A21c2faG";
        final String prfix = "lh***s";
        SharedPreferences config = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        String value = config.getString("login_account", null);
        // A missing value (null) or an empty value is returned as-is, with no decryption.
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        // A plaintext value is encrypted, written back behind the prefix and returned in
        // plaintext. The next call then takes the decrypt path below.
        if (!value.startsWith(prfix)) {
            String encryptDES = DES.encryptDES(value, key);
            config.edit().putString("login_account", prfix + encryptDES).commit();
            return value;
        }

        // The prefix is stripped before decrypting, because only the text after it is ciphertext.
        String target = value.substring(prfix.length());
        return DES.decryptDES(target, key);
    }

    /***
     *
     *
     * @param context 上下文
     * @param userid  账号
     */
    public static void setUserid(Context context, String userid) {
        Logger.e(TAG, "setUserid" );
        ECLogger.e(TAG, "setUserid" );
        final String key = "A21c2faG";
        final String prfix = "lh***s";
        // A null or empty id is written unchanged, so a cleared account never gains the prefix.
        if (!TextUtils.isEmpty(userid)) {
            String encryptDES = DES.encryptDES(userid, key);
            userid = prfix + encryptDES;
        }
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        processID.edit().putString("login_account", userid).commit();
    }

    /****
     *
     *
     * @param context 上下文
     */
    public static void setSandbox(Context context, boolean sandbox) {
        Logger.e(TAG, "setSandbox" );
        ECLogger.e(TAG, "setSandbox" );
        SharedPreferences v3_push_sandbox = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        v3_push_sandbox.edit().putBoolean("sandbox_type", sandbox).commit();
    }

    /****
     *
     * @param context 上下文
     * @return 返回SDK 进程标识
     */
    public static int getProcessId(Context context) {
        Logger.e(TAG, "getProcessId" );
        ECLogger.e(TAG, "getProcessId" );
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        // Returns 0 when no process id has been stored.
        return processID.getInt("process_id", 0);
    }

    /****
     *
     * 设置SDK进程标识
     *
     * @param context    上下文
     * @param processId  进程ID
     */
    public static void setProcessId(Context context, int processId) {
        Logger.e(TAG, "setProcessId" );
        ECLogger.e(TAG, "setProcessId" );
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        processID.edit().putInt("process_id", processId).commit();
    }

    /****
     *
     *
     * @param context 上下文
     * @return  返回待拉取消息数
     */
    public static int getOfflineMsgCount(Context context) {
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        // The pull count and the push count are kept under separate keys, and each defaults to 0
        // when never set.
        return processID.getInt("pull_offlineMsgCount", 0);
    }

    /****
     *
     *
     * @param context  上下文
     * @param msgCount 消息数
     */
    public static void setOfflineMsgCount(Context context, int msgCount) {
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        processID.edit().putInt("pull_offlineMsgCount", msgCount).commit();
    }

    public static int getPushOfflineMsgCount(Context context) {
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        return processID.getInt("push_offlineMsgCount", 0);
    }

    public static void setPushOfflineMsgCount(Context context, int msgCount) {
        SharedPreferences processID = context.getSharedPreferences(
                SYSTEM_CONFIG_PREFS, getSpMode());
        processID.edit().putInt("push_offlineMsgCount", msgCount).commit();
    }
}
