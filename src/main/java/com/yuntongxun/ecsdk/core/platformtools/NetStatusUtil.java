/*
 * Reports the active network's state through ConnectivityManager, for logging and for the network
 * type code passed to native code. Every public method goes through one lookup that returns null
 * for a null context or a failed query. Callers treat that null as no network.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * 网络状态工具
 */
public class NetStatusUtil {

    private static final String TAG = ECLogger.getLogger(NetStatusUtil.class);

    /**
     * Only these three codes are returned by transferNetType.
     */
    public static final int NON_NETWORK = -1;
    public static final int WIFI = 0;
    public static final int MOBILE = 1;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "getActiveNetworkInfo");
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 转换为 native 使用的网络类型
     */
    public static int transferNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NON_NETWORK;
        }
        // Any connected type other than Wi-Fi maps to MOBILE, so ethernet or Bluetooth tethering
        // also report 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public static void dumpNetStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        ECLogger.d(TAG, "net status: %s", info == null ? "none" : info.toString());
    }
}
