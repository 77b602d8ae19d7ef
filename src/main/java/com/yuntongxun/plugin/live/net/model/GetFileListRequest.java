/*
 * Mutable holder for the four getFileList query values. Until set, page and pageSize are 0 and the
 * two string filters are null; nothing here checks ranges.
 */
package com.yuntongxun.plugin.live.net.model;

/**
 * 文件库列表查询条件
 */
public class GetFileListRequest {

    private String file_name;
    private String file_type;
    private int page;
    private int pageSize;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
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
