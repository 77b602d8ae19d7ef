/*
 * Integer codes for push message types, each a distinct value so they can serve as switch labels.
 * The numbering has gaps: one group sits at 1 to 12, another between 20 and 30, and two codes use
 * 50 and 100.
 */
package com.yuntongxun.ecsdk.core.setup;

public class PushMsgTypeComm {
    
    /**
     * Values are not declared in numeric order, so check the whole list before adding a code so
     * that no two types share a number.
     */
    public static final int AT_NOTICE = 11;
    
    public static final int GROUP_NOTICE = 9;
    // 文本
    public static final int TEXT = 1;
    
    // 语音
    public static final int VOICE = 2;
    
    // 视频
    public static final int VIDEO = 3;
    
    // 图片
    public static final int PIC = 4;
    
    // IM 地址定位消息
    public static final int LOCATION = 5;
    
    // IM 文件消息
    public static final int FILE = 6;
    
    public static final int UN_COMPRESS = 7;
    
    // Rich Text(地址、联系人、坐标等属性是以xml的形式来传递的)
    public static final int RICH_TEXT = 8;

    // VoIP 呼叫呼叫命令
    public static final int VOIP_CALL = 10;
    
    // 用户状态事件
    public static final int USERSTATE = 12;
    
    // 多方会议
    public static final int NEW_CONFERENCE = 50;
    
    // 消息撤回的通知
    public static final int MESSAGE_REVOKE = 25;

    // 消息已读回执的通知
    public static final int MESSAGE_READ = 24;
    
    // 消息删除通知
    public static final int MESSAGE_DEL = 21;
    
    /**
     * 合作者邀请通知
     */
    public static final int COOPER_INVITE = 20;
    
    /**
     * 其他
     */
    public static final int OTHER = 30;
    
    /**
     * 匿名者通知
     */
    public static final int ANONYMITY = 22;
    
    public static final int MESSAGE_LOGIN_STATE = 27;
    /**
     * 消息状态回调
     */
    public static final int MESSAGE_CMD = 26;
    /**
     * 新的好友请求通知
     */
    public static final int FEIEND_MESSAGE = 100;
}
