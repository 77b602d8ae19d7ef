/*
 * Resolves and creates the plugin's file directory: a "file" folder under the app's external files
 * directory when external storage is mounted, otherwise under the internal cache directory.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.os.Environment;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.File;

/**
 * 插件文件目录：下载的文档保存在 getFilePathName()
 */
public class FileAccessor {

    private static final String TAG = "RongXin.FileAccessor";

    /**
     * 创建文件目录
     */
    public static void initFileAccess() {
        File dir = new File(getFilePathName());
        // A failed mkdirs is only logged, so callers get no error and must cope with a missing
        // directory.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "initFileAccess mkdirs fail %s", dir.getAbsolutePath());
        }
    }

    /**
     * 应用外部文件目录下的 file 目录；无外部存储时使用缓存目录
     */
    public static String getFilePathName() {
        Context context = RongXinApplicationContext.getContext();
        File root = null;
        if (isExistExternalStore()) {
            root = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage reports mounted, so this also
        // covers that case.
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, "file").getAbsolutePath();
    }

    /**
     * SDCard是否存在表示是否可进行读写操作
     */
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
