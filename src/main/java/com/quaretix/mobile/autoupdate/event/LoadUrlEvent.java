package com.quaretix.mobile.autoupdate.event;

/**
 * 页面更新检查结果：status 1 时 url 为本地 index.html 的绝对路径，0 表示失败（url 为 null）
 */
public class LoadUrlEvent {

    private final String url;
    private final int status;

    public LoadUrlEvent(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
