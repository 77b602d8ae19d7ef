/*
 * Models one file-library entry together with per-item download progress. Server fields arrive
 * through setters, and a null boxed size becomes 0. The status string is checked against the two
 * status constants by isTranscoding and isTranscodSucc. compareTo lets a list of entries be sorted
 * by name, ignoring case.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 文件库中的文件（服务端 getFileList 的条目，或本地选择的文件）
 */
public class RLLiveFile implements Comparable<RLLiveFile> {

    /** 服务端文件状态：转码中 */
    public static final String STATUS_TRANSCODING = "0";
    /** 服务端文件状态：转码成功 */
    public static final String STATUS_TRANSCODE_SUCC = "1";

    private String uid;
    private String file_id;
    private String file_name;
    private String file_type;
    private String file_url;
    /**
     * Kept as a primitive float, so setSize turns a null Float into 0 instead of letting unboxing
     * throw.
     */
    private float size;
    private String bucket;
    private String third;
    private String status;
    private int pagenum;
    private String addtime;
    private int progress;
    private boolean downloading;
    /**
     * Public field read through isDirectory(); this class has no setter for it, so callers assign
     * the field directly.
     */
    public boolean isDirectory;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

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

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setSize(Float size) {
        this.size = size != null ? size : 0f;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isHidden() {
        // A name that starts with a dot counts as hidden: ".cache" is hidden but "a.pdf" is not. A
        // null name is never hidden.
        return file_name != null && file_name.startsWith(".");
    }

    public boolean isTranscoding() {
        // The constant is compared first, so a null status gives false from both status checks:
        // the entry is neither transcoding nor succeeded.
        return STATUS_TRANSCODING.equals(status);
    }

    public boolean isTranscodSucc() {
        return STATUS_TRANSCODE_SUCC.equals(status);
    }

    /**
     * 按文件名排序，忽略大小写
     */
    @Override
    public int compareTo(RLLiveFile o) {
        // Null names are compared as empty strings, so they never throw and sort first: null
        // against "abc" compares "" with "abc" and gives a negative result.
        String l = file_name == null ? "" : file_name;
        String r = o.file_name == null ? "" : o.file_name;
        return l.compareToIgnoreCase(r);
    }
}
