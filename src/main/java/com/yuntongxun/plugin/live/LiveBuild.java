package com.yuntongxun.plugin.live;

/**
 * 版本Defines相关的常用类
 * 统一管理Server版本
 * */
@SuppressWarnings("unused")
public class LiveBuild {

    /**
     * SDK_INT
     * Android SDK_INT 版本
     */
    public static final int SDK_INT = 1001076;

    /**
     * SDK_VERSION_NAME
     * Android SDK 版本
     */
    public static final String SDK_VERSION_NAME = "Android 1.0.7.6 rev 12";

    /** Android SDK 支持的服务器版本 */
    public static final String PLATFORM_SDK_VERSION_RELEASE = "5.6.2.0";

}
