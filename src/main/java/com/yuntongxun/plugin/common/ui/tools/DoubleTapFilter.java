/*
 * A process-wide, synchronized set of page class names. put marks a page as open and isDoubleTap
 * checks that mark; nothing expires, so a name stays marked until remove is called.
 */
package com.yuntongxun.plugin.common.ui.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录刚打开的页面类名，用于过滤短时间内重复启动同一页面
 */
public class DoubleTapFilter {

    private static final Set<String> mOpened = new HashSet<>();

    public static synchronized void put(String className) {
        mOpened.add(className);
    }

    public static synchronized void remove(String className) {
        mOpened.remove(className);
    }

    public static synchronized boolean isDoubleTap(String className) {
        return mOpened.contains(className);
    }
}
