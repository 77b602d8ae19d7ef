package com.yuntongxun.plugin.live.net.model;

/**
 * 白板鉴权请求体（restAuth，JSON 发往 restServer）
 */
public class WbssAuthBody {
}
