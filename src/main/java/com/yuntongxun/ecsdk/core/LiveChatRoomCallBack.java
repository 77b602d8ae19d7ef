package com.yuntongxun.ecsdk.core;

/**
 * native 直播聊天室回调（JSON 文本）
 */
public interface LiveChatRoomCallBack {

    /** 请求结果：进入、退出、发送、禁言、踢人，按请求流水号 */
    void onLiveChatRoomResult(int serialNumber, int reason, String json);

    /** 收到聊天室消息 */
    void onLiveChatRoomMessage(String json);

    /** 聊天室通知：成员进入、退出、禁言、踢出 */
    void onLiveChatRoomNotify(String json);
}
