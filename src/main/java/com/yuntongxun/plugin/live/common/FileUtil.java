/*
 * Turns a Uri into a readable file path; any failure yields null, so callers must check the
 * result. Only file and content schemes are handled. For content, a media-store path is used only
 * if that file really exists; otherwise the display name is looked up and the stream is copied to
 * the external cache.
 */
package com.yuntongxun.plugin.live.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径：file 直接取路径；content 先查媒体库的 _data 列，
 * 查不到时把内容复制到外部缓存目录（不在应用私有数据目录内）再返回副本路径。
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // The existence check rejects stale or inaccessible paths that the media store still
        // reports.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor even when it is null. Any exception, for example an
        // unsupported column, is logged and turns into null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // When the provider does not return the column, the index is -1 and the result is
                // null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "query %s of %s failed: %s", column, uri, e.getMessage());
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = context.getExternalCacheDir();
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (dir == null || name == null) {
            return null;
        }
        // getName strips any path parts from the display name, so the copy lands directly in the
        // cache directory. Equal names overwrite earlier copies.
        File target = new File(dir, new File(name).getName());
        // The output file is created before the null check on the input, so a null stream leaves
        // an empty file behind.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            // A copy that fails partway leaves the partial file in the cache.
            LogUtil.printErrStackTrace(TAG, e, "copy %s failed", uri);
            return null;
        }
    }
}
