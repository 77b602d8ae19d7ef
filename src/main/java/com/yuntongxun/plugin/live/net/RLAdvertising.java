/*
 * Exposes a title and an image address through getters only; neither field is assigned anywhere in
 * this class.
 */
package com.yuntongxun.plugin.live.net;

/**
 * 直播间广告：标题与图片地址
 */
public class RLAdvertising {

    private String title;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
