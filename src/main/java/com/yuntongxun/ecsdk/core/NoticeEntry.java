/*
 * Pairs a notice with a Class token, immutably, so a receiver can dispatch by type.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 通知对象及其类型
 */
public class NoticeEntry<T> {

    public final Class<?> clazz;
    public final T notice;

    public NoticeEntry(Class<?> clazz, T notice) {
        this.clazz = clazz;
        this.notice = notice;
    }
}
