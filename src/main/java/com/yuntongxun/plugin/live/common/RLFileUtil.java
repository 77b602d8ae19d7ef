/*
 * Turns an image Uri into a file path with the same result as FileUtil.getPath for that context
 * and Uri.
 */
package com.yuntongxun.plugin.live.common;

import android.content.Context;
import android.net.Uri;

/**
 * 图片 Uri 转文件路径（同 FileUtil.getPath）
 */
public class RLFileUtil {

    public static String getPath(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }
}
