/*
 * Resolves and creates the plugin's storage directories: a root folder named by getAppRootDir
 * under an external store path, with a file-share folder inside it. The store path is fixed once
 * at class load. It prefers the emulated storage path, then mounted external storage, then the app
 * cache dir. SHARE_PATH starts null, so initFileAccess or setFileSharePath must run before
 * getSharePath.
 */
package com.yuntongxun.plugin.live.core;

import android.os.Environment;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;

import java.io.File;

public class RLFileAccessor {

    private static final String TAG = "RLFileAccessor";

    public static String APPS_ROOT_DIR;
    public static String SHARE_PATH;

    /**
     * Computed during static initialization, so the application context must already be available
     * if the fallback to the cache dir is reached.
     */
    public static String EXTERNAL_STORE_PATH = getExternalStorePath();


    /**
     * 设置文件共享目录.
     *
     */
    public static void setFileSharePath(String path) {
        LogUtil.d(TAG, "setFileSharePath %s ", path);
        SHARE_PATH = path;
        // A null or empty path is still stored, but no directory is created for it.
        if (BackwardSupportUtil.isNullOrNil(SHARE_PATH)) {
            return;
        }
        File file = new File(SHARE_PATH);
        if (!file.exists()) {
            boolean result = file.mkdirs();

            if (!result) {
                LogUtil.e(TAG, "SharePath init fail .");
            }
        }
    }

    public static void initFileAccess() {
        initFilePath();
        File file = new File(APPS_ROOT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(SHARE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private static void initFilePath() {
        APPS_ROOT_DIR = EXTERNAL_STORE_PATH + File.separator + getAppRootDir();
        SHARE_PATH = APPS_ROOT_DIR + File.separator + "file";
    }

    public static File getSharePath() {
        File file = new File(SHARE_PATH);
        if (!file.exists()) {
            // mkdirs returns false on failure; the user then sees a toast and the caller receives
            // null instead of the file.
            boolean result = file.mkdirs();
            if (!result) {
                ToastUtil.showMessage("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static String getExternalStorePath() {
        String root = "/storage/emulated/0/";
        File file = new File(root);
        if (file.exists()) {
            return root;
        }
        if (isExistExternalStore()) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        return RongXinApplicationContext.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * SDCard是否存在表示是否可进行读写操作
     */
    public static boolean isExistExternalStore() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取RX根目录.
     *
     */
    public static String getAppRootDir() {
        return "RLYuntxLive";
    }
}
