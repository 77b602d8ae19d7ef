package com.yuntongxun.ecsdk.im;

/**
 * A video file with its thumbnail.
 */
public class ECVideoMessageBody extends ECFileMessageBody {
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
