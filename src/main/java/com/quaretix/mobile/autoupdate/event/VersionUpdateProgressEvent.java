/*
 * Immutable carrier for one download percentage; getInstance builds a new object on every call, so
 * posted events never share state.
 */
package com.quaretix.mobile.autoupdate.event;

/**
 * 页面压缩包下载进度（百分比）
 */
public class VersionUpdateProgressEvent {

    private final int percent;

    private VersionUpdateProgressEvent(int percent) {
        this.percent = percent;
    }

    public static VersionUpdateProgressEvent getInstance(int percent) {
        return new VersionUpdateProgressEvent(percent);
    }

    public int getPercent() {
        return percent;
    }
}
