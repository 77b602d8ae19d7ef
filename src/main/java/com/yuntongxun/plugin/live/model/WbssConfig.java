package com.yuntongxun.plugin.live.model;

/**
 * 白板服务配置，由 UserManager 保存和读取
 */
public class WbssConfig {
}
