/*
 * Receives conference push events and hands them, once parsed, to the OnConferenceListener given
 * through setConferenceListener; implementations decide how each content string maps to listener
 * calls.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.OnConferenceListener;

/**
 * 会议通知入口：推送到达的会议事件由实现方解析后通知应用层监听
 */
public interface IMeeting {

    void setConferenceListener(OnConferenceListener l);

    /** 会议推送消息（IM 推送类型 50）的内容 */
    void callBackContent(String content, long inviteTime);

    void call(ECPushMsgInner msg);

    void pushConfEventUI(String event);

    void onHandleNotification(String content, int noteType);

    void onHandleThreeNotification(String content, int memberTotal, int speakingTotal);

    void onReceiveSpeakingMembers(String content);
}
