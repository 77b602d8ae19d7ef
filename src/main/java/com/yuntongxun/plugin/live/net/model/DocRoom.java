package com.yuntongxun.plugin.live.net.model;

/**
 * 文档房间更新请求体（updateDocRoom，JSON 发往 restServer）
 */
public class DocRoom {
}
