package com.yuntongxun.ecsdk.core;

/**
 * 会议直播操作类型，序号即 native 回调中的 operateType
 */
public enum LiveOperateType {
    START,
    STOP,
    GET_URLS,
    SWITCH_MEMBER
}
