/*
 * Two static helpers working on java.io.File paths: recursive deletion of a file or directory
 * tree, and extraction of a zip archive into a directory.
 */
package com.quaretix.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * 删除文件，目录则连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or on an I/O error, so only the delete below
        // runs then; children go first because a directory must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 解压 zip 文件到目标目录
     */
    public static void unZipFile(String zipPath, String destDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            // The trailing separator makes the prefix check exact: for dest /data/out, an entry
            // resolving to /data/out2/x becomes /data/out2/x/, which does not start with
            // /data/out/.
            String destCanon = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // An entry resolving outside destDir, such as a name ../x, stops the whole
                // extraction with IOException; entries written before it remain.
                if (!(out.getCanonicalPath() + File.separator).startsWith(destCanon)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zips may list a file without a directory entry before it, so parents are created
                // here as well.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
