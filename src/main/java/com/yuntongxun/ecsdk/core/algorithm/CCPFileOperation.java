/*
 * Resolves the SDK folder ECSDK_Msg beside files/ in the app data directory, creating it on
 * demand, and the account_info file inside it. YuntxPushCore.create must have set the context
 * first, or getFilesDir is called on null.
 */
package com.yuntongxun.ecsdk.core.algorithm;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

import java.io.File;

/**
 * SDK 文件目录
 */
public class CCPFileOperation {

    /** 应用数据目录下的 ECSDK_Msg，与服务器配置文件同目录 */
    public static String getECSDKPathName() {
        File dir = new File(YuntxPushCore.getContext().getFilesDir().getParentFile(), "ECSDK_Msg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 记录上次登录账号的文件 */
    public static File getLocalAccountFile() {
        return new File(getECSDKPathName(), "account_info");
    }
}
