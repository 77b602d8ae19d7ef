package com.yuntongxun.plugin.live.model;

/**
 * 成员流类型，getValue 拼在 sid 的分隔符之后
 */
public enum StreamType {

    STREAM_TYPE_VIDEO(1),   //摄像头视频
    STREAM_TYPE_SCREEN(2);  //屏幕共享

    private final int value;

    StreamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
