/*
 * Holds list query filters. Title, classifyName, status and orgId can all be read, but only title
 * has a setter, so the other three stay null in any instance built through these methods. page and
 * pageSize default to 0.
 */
package com.yuntongxun.plugin.live.net.model;

/**
 * 直播列表查询条件
 */
public class RLLiveListBean {

    private String title;
    private String classifyName;
    private String status;
    private String orgId;
    private int page;
    private int pageSize;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getStatus() {
        return status;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
