/*
 * Routes conference push notifications by the JSON field noteType. Types in a fixed set, and
 * pushes whose type cannot be read, go to IMeeting.callBackContent. All other types go to
 * onHandleNotification along with their type. Conference events pass straight to pushConfEventUI.
 */
package com.yuntongxun.ecsdk.core.service;

import com.yuntongxun.ecsdk.core.IMeeting;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 会议推送代理存根：会议推送（类型 50）按 noteType 交给会议通知处理——会议管理类通知（邀请、更新、删除、踢出、
 * 提醒等）走 callBackContent，成员事件（加入、退出、成员信息、媒体控制、命令）走 onHandleNotification
 */
public class ShareMeetingProxyStub extends IShareMeetingProxy.Stub {

    private static final String TAG = ECLogger.getLogger(ShareMeetingProxyStub.class);
    /** callBackContent 处理的 noteType */
    private static final Set<Integer> CONTENT_TYPES = new HashSet<>(Arrays.asList(1, 4, 6, 7, 12, 17, 24, 25, 26, 30, 31));

    private final IMeeting mMeeting;

    public ShareMeetingProxyStub(IMeeting meeting) {
        this.mMeeting = meeting;
    }

    @Override
    public void callBack(String msgContent, long dateCreated) {
        int noteType = -1;
        try {
            // A missing noteType or text that is not JSON leaves the type at -1.
            noteType = new JSONObject(msgContent).optInt("noteType", -1);
        } catch (Exception e) {
            ECLogger.e(TAG, "conference push without json %s", msgContent);
        }
        // Example: noteType 4 or -1 goes to callBackContent, while noteType 2 goes to
        // onHandleNotification with 2.
        if (noteType < 0 || CONTENT_TYPES.contains(noteType)) {
            mMeeting.callBackContent(msgContent, dateCreated);
        } else {
            mMeeting.onHandleNotification(msgContent, noteType);
        }
    }

    @Override
    public void pushConfEvent(String event) {
        mMeeting.pushConfEventUI(event);
    }
}
