/*
 * Receives the outcome of each conference request the native layer accepted. Every callback
 * carries the request's serial number, so a receiver can match it to the pending request, together
 * with a result code and the response as JSON text. Each method covers one request kind, from
 * creating, updating and deleting meetings to member control, media publishing, sharing, records,
 * abstracts and role changes. Because the method is chosen by request kind, a new request type
 * needs a new method here and in every implementing class.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 会议请求结果回调（native 以请求流水号回调，data 为 JSON 文本）
 */
public interface IUICallBack {

    /**
     * serialNumber is the one returned in the accepted request's "ret|serial" string described in
     * RetValueSerialNumber, which is how a result is tied back to its caller.
     */
    void onCreateMeeting(int serialNumber, int resultCode, String data);

    void onUpdateConference(int serialNumber, int resultCode, String data);

    void onDeleteMeeting(int serialNumber, int resultCode, String data);

    void onConferenceCommon(int serialNumber, int resultCode, String data);

    void onConferenceAudioPlay(int serialNumber, int resultCode, String data);

    void onExtendDurationInConference(int serialNumber, int resultCode, String data);

    void onLockConference(int serialNumber, int resultCode, String data);

    void onRejectInvite(int serialNumber, int resultCode, String data);

    void onGetConferenceInfo(int serialNumber, int resultCode, String data);

    void onGetConferenceInfoList(int serialNumber, int resultCode, String data);

    void onGetConferenceAppSetting(int serialNumber, int resultCode, String data);

    void onConferenceInviteMember(int serialNumber, int resultCode, String data);

    void onConferenceKickoutMember(int serialNumber, int resultCode, String data);

    void onConferenceMediaControl(int serialNumber, int resultCode, String data);

    void onConferenceRecord(int serialNumber, int resultCode, String data);

    void onConferenceStartPublishVideo(int serialNumber, int resultCode, String data);

    void onConferenceStartPublishVoice(int serialNumber, int resultCode, String data);

    void onConferenceStartScreenSharing(int serialNumber, int resultCode, String data);

    void onConferenceStartWhiteboardSharing(int serialNumber, int resultCode, String data);

    void onConferenceStopPublishVideo(int serialNumber, int resultCode, String data);

    void onConferenceStopPublishVoice(int serialNumber, int resultCode, String data);

    void onConferenceStopScreenSharing(int serialNumber, int resultCode, String data);

    void onConferenceStopWhiteboardSharing(int serialNumber, int resultCode, String data);

    void onDeleteConferenceAbstract(int serialNumber, int resultCode, String data);

    void onGetConferenceAbstractList(int serialNumber, int resultCode, String data);

    void onUpdateConferenceAbstract(int serialNumber, int resultCode, String data);

    void onGetConferenceRoomList(int serialNumber, int resultCode, String data);

    void onGetConferenceRecordList(int serialNumber, int resultCode, String data);

    void onGetConferenceSummaryList(int serialNumber, int resultCode, String data);

    void onConferenceSendCmd(int serialNumber, int resultCode, String data);

    void onGetConferenceMemberInfo(int serialNumber, int resultCode, String data);

    void onUpdateConferenceMember(int serialNumber, int resultCode, String data);

    void onGetConferenceMemberInfoList(int serialNumber, int resultCode, String data);

    /**
     * Unlike the other callbacks, live operations report content and extra separately, and
     * operateType tells which operation answered; per LiveOperateType, its value is that enum's
     * ordinal.
     */
    void onConferenceLiveOperate(int serialNumber, String content, int resultCode, String extra, int operateType);

    void onMemberJoinConference(int serialNumber, int resultCode, String data);

    void onMemberQuitConference(int serialNumber, int resultCode, String data);

    void onGetHistoryConferenceMemberInfoList(int serialNumber, int resultCode, String data);

    void onUpdateHistoryConference(int serialNumber, int resultCode, String data);

    void onSetMemberRole(int serialNumber, int resultCode, String data);
}
