package com.yuntongxun.plugin.live.model;

/**
 * 非直播类频道，LiveService.startLiveChat(Context, Channel) 不处理
 */
public class Channel {
}
