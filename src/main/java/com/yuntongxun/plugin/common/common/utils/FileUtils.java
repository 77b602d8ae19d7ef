/*
 * Small file helpers that report failure through return values instead of exceptions: a length
 * probe, a ranged read and a whole-array write. Streams are closed in finally blocks, and errors
 * on close are ignored.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 文件读写工具
 */
public class FileUtils {

    private static final String TAG = "RongXin.FileUtils";

    /**
     * 文件长度，文件不存在或不可读时返回 0
     */
    public static int decodeFileLength(String filePath) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        // Directories and missing paths both fail isFile, so they count as length 0.
        if (!file.isFile()) {
            return 0;
        }
        return (int) file.length();
    }

    /**
     * 从 offset 起读 length 个字节，失败返回 null
     */
    public static byte[] readFlieToByte(String filePath, int offset, int length) {
        if (filePath == null || offset < 0 || length <= 0) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "r");
            // Rejects reads past the end. For a 100-byte file, offset 90 with length 10 reads the
            // last bytes, while length 11 returns null.
            if (offset + length > raf.length()) {
                LogUtil.e(TAG, "readFlieToByte out of range, offset %d length %d", offset, length);
                return null;
            }
            byte[] data = new byte[length];
            // readFully either fills the whole buffer or throws, and the catch turns a throw into
            // null.
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "readFlieToByte %s", filePath);
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 把 data 写入 dir/fileName.ext
     *
     * @return 0 成功，-1 参数错误，-2 写入失败
     */
    public static int copyFile(String dir, String fileName, String ext, byte[] data) {
        if (dir == null || fileName == null || data == null) {
            return -1;
        }
        String name = fileName;
        // Both "txt" and ".txt" give fileName.txt; a null or empty ext writes the bare name.
        if (ext != null && ext.length() > 0) {
            name += ext.startsWith(".") ? ext : "." + ext;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return -2;
        }
        FileOutputStream out = null;
        try {
            // Opens without append, so an existing file with the same name is overwritten.
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
            out.flush();
            return 0;
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "copyFile %s", name);
            return -2;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
