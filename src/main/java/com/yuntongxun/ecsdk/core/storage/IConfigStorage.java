/*
 * Reads and writes settings by int key, with values as untyped Object.
 */
package com.yuntongxun.ecsdk.core.storage;

/**
 * 按整数键读写的配置存储
 */
public interface IConfigStorage {

    Object get(int key);

    void set(int key, Object obj);
}
