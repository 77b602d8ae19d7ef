/*
 * Bean for a live-stream category whose only readable field is classify_name; uid and addTime can
 * be set but are never read here.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 直播分类
 */
public class RLClassify {

    private String uid;
    private String classify_name;
    private String addTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
