package com.yuntongxun.ecsdk.im;

/**
 * An image file with its thumbnail.
 */
public class ECImageMessageBody extends ECFileMessageBody {
    private String thumbnailFileUrl;

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }
}
