package com.yuntongxun.plugin.live.core;

/**
 * 入会的返回状态码说状态,按位判断.
 *
 */

public class JoinStateCode {

    // 全不具备
    public static final int ALL_NO = 0;
    // 只有视频能力
    public static final int JUST_VIDEO = 4;
    // 只有音频能力
    public static final int JUST_VOICE = 64;

    // 有音频和视频能力
    public static final int ALL_CAN = 68;

}
