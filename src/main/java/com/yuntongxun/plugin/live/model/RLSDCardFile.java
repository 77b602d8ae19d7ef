/*
 * Holds one folder or file entry: its name, absolute path, thumbnail drawable and folder flag.
 * Entries sort by file name, and a name starting with a dot counts as hidden.
 */
package com.yuntongxun.plugin.live.model;

import android.graphics.drawable.Drawable;

/**
 * 文件夹，或者 文件实体
 *
 */
public class RLSDCardFile implements Comparable<RLSDCardFile>{
    public String fileName;
    public String absolutePath;
    public Drawable drawable;//缩略 图
    public boolean isDirectory;//标识是否是，文件夹
    @Override
    public int compareTo(RLSDCardFile rlSDCardFile) {
        // Plain String ordering, so it is case-sensitive, for example "Zeta" sorts before "alpha";
        // a null fileName on either side throws.
        return fileName.compareTo(rlSDCardFile.fileName);
    }

    public boolean isHidden() {
        return fileName.startsWith(".");
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
