package com.yuntongxun.plugin.live.model;

/**
 * 直播频道（RLChannel 实现），closeLiveComplete 回调时交给界面
 */
public interface IChannel {
}
