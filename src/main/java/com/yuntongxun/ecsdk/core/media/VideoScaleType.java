package com.yuntongxun.ecsdk.core.media;

/**
 * How a renderer fits a frame into its view: whole frame inside the view, or the view filled and
 * the frame cropped. Callers pass the ordinal around.
 */
public enum VideoScaleType {
    ASPECT_FIT,
    ASPECT_FILL
}
