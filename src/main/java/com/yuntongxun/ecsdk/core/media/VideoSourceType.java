package com.yuntongxun.ecsdk.core.media;

/**
 * Local video sources. The index is the stream type the native side and the render proxy keys
 * use: 1 camera, 2 screen.
 */
public enum VideoSourceType {
    CAMERA(1),
    SCREEN(2);

    private final int index;

    VideoSourceType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
