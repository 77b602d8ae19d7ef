package com.yuntongxun.ecsdk;

/**
 * A capture size and frame rate a camera supports.
 */
public class CameraCapability {
    public int width;
    public int height;
    public int maxFPS;
}
