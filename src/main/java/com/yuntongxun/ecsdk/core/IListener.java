package com.yuntongxun.ecsdk.core;

/**
 * SDK 回调监听的标记接口
 */
public interface IListener {
}
