/*
 * Decodes an image file scaled down by a power of two so its longer side is at most MAX_SIDE. It
 * also deletes an image given by Uri, either a plain file or a content provider entry.
 */
package com.yuntongxun.plugin.live.common.camerautil;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * 图片缩放与删除
 */
public class BitmapHelper {

    /** 解码后长边不超过该像素 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按 2 的幂缩小解码，路径无效时返回 null
     */
    public static Bitmap getSuitableBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. 4000x3000 goes 4000, then 2000, then
        // 1000, so the sample is 4 and the result is about 1000x750. An unreadable file reports a
        // negative size, so the sample stays 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteImageWithUriIfExists(Uri uri, Context context) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
