package com.yuntongxun.ecsdk.im;

/**
 * A link preview (rich text) with its thumbnail.
 */
public class ECPreviewMessageBody extends ECFileMessageBody {
    private String thumbnailFileUrl;

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }
}
