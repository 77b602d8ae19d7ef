package com.yuntongxun.plugin.live.model;

/**
 * 直播稿件的类
 */

public abstract class IWarmUp {

    /**
     * 获取稿件标题
     * @return 标题
     */
     public abstract String  getTitle() ;

    /**
     * 获取稿件时间
     * @return 稿件时间
     */
    public abstract String getTime();

    /**
     * 缩略图的icon ,如果是数据展示没有icon返回-1
     */
    public int getIcon(){
        // Default for entries shown only as data, with no thumbnail; subclasses that have an icon
        // override this and return its resource value.
        return -1;
    }

}
