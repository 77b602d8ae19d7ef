/*
 * Tells whether text has any non-whitespace content; null, empty and blank strings all count as
 * empty.
 */
package com.yuntongxun.ecsdk.core.base.im;

/**
 * IM 文件与文本工具
 */
public class FileUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
