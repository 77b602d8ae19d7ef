/*
 * Declares the conference operations together with their callback types, all nested here and all
 * extending IListener. Three setup calls take no per-request callback: the conference listener and
 * the two auto-control switches. The other requests cover create, join and quit, member queries,
 * media control and publishing, commands, and a REST-path pass-through. Three video SSRC calls
 * return an int result code directly instead of using a listener.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.IListener;

import java.util.List;

/**
 * Conference requests. Every result comes back asynchronously on the UI thread to the listener
 * given with the request, the ECError first (errorCode 200 on success).
 */
public interface ECConferenceManager {

    /**
     * OnConferenceListener is set here once rather than passed with each request.
     */
    void setConferenceListener(OnConferenceListener listener);

    /**
     * A boolean switch with no callback, so nothing confirms that the setting took effect; the
     * same holds for the voice switch below.
     */
    void setConferenceAutoMediaControl(boolean auto);

    void setConferenceAutoVoiceControl(boolean auto);

    /** The twelve options after the conference are passed to the meeting service unchanged, in this order. */
    void createConference(ECConferenceInfo conference, int option1, int option2, String option3, String option4,
                          String option5, int option6, int option7, int option8, int option9, int option10,
                          int option11, int option12, OnCreateConferenceListener listener);

    /**
     * inviteType and confMode are plain ints; OnJoinOrQuitConferenceListener also serves
     * quitConference, and its onResult carries only the error and the conference, not which
     * request finished.
     */
    void joinConference(ECConferenceJoinInfo joinInfo, int inviteType, int confMode, OnJoinOrQuitConferenceListener listener);

    void quitConference(String conferenceId, OnJoinOrQuitConferenceListener listener);

    void getConference(String conferenceId, OnGetConferenceListener listener);

    /**
     * The filter carries a page number and a page size, for example a size of 20 to ask for one
     * page of twenty members.
     */
    void getMemberListOfConference(String conferenceId, ECConferenceFilterInfo filter, OnGetMembersListener listener);

    /**
     * The history query puts a member string and an int state before the same paging filter.
     */
    void getHistoryMemberListOfConference(String conferenceId, String member, int state, ECConferenceFilterInfo filter,
                                          OnGetMembersListener listener);

    /**
     * isAllMember and stated are ints, not booleans, and members lists the target
     * ECConferenceMemberInfo entries.
     */
    void conferenceMediaControl(ECConferenceEnums.ECControlMediaAction action, String conferenceId, int isAllMember,
                                int stated, List<ECConferenceMemberInfo> members, OnConferenceMediaControlListener listener);

    /**
     * The member list comes before conferenceId here, unlike most requests, so swapped arguments
     * will not be caught by the types when both are passed as variables of the wrong kind only in
     * the Strings that follow.
     */
    void kickMembers(List<ECConferenceMemberInfo> members, String conferenceId, String appData, OnKickMemberListener listener);

    void publishVideoInConference(String conferenceId, OnPublishVideoInConferenceListener listener);

    void cancelVideoInConference(String conferenceId, OnCancelPublishVideoInConferenceListener listener);

    /**
     * The int type is passed here and again to cancelVoiceInConference.
     */
    void publishVoiceInConference(String conferenceId, int type, OnPublishVoiceInConferenceListener listener);

    void cancelVoiceInConference(String conferenceId, int type, OnCancelPublishVoiceInConferenceListener listener);

    /**
     * receivers is a single String, not a list, and notify is a boolean flag that goes with
     * cmdData.
     */
    void confserenceSendCmd(String conferenceId, boolean notify, String receivers, String cmdData,
                            OnConferenceSendCmdListener listener);

    /** Sends body to the conference REST path (for example "/REST/Conference/Live/Start?source=SDK"). */
    void conferenceCommonByPath(String path, String body, OnConferenceCommonListener listener);

    /** Returns the request's result code; on 171557 the caller resets the request with resetMemberVideoSSRC. */
    int requestMemberVideoSSRC(ECConferenceVideoInfo videoInfo);

    /**
     * Takes the same video info as requestMemberVideoSSRC and also returns its result code
     * directly.
     */
    int resetMemberVideoSSRC(ECConferenceVideoInfo videoInfo);

    /**
     * Ends an SSRC request; the result is again an int code rather than a callback.
     */
    int stopRequestMemberVideoSSRC(ECConferenceVideoInfo videoInfo);

    interface OnCancelPublishVideoInConferenceListener extends IListener {
        void onStopVideoStatusInConference(ECError error);
    }

    interface OnCancelPublishVoiceInConferenceListener extends IListener {
        void onCancelPublishVoiceInConference(ECError error);
    }

    /**
     * Several listeners here share the method name onResult with different parameters; which one
     * is called depends on the listener type passed.
     */
    interface OnConferebceStartLiveListener extends IListener {
        void onResult(ECError error, String conferenceId, String data);
    }

    interface OnConferenceCommonListener extends IListener {
        void onConferenceCommon(ECError error, String data);
    }

    interface OnConferenceGetAppSettingListener extends IListener {
        void onConferenceGetAppSetting(ECError error, ECConferenceAppSettingInfo info);
    }

    interface OnConferenceGetPlayUrlListener extends IListener {
        void onResult(ECError error, String conferenceId, String urls);
    }

    interface OnConferenceMediaControlListener extends IListener {
        void onHandleMeidaControlInConference(ECError error);
    }

    interface OnConferenceRecordListener extends IListener {
        void onRecordStateInConference(ECError error);
    }

    interface OnConferenceSendCmdListener extends IListener {
        void onConferenceSendCmd(ECError error);
    }

    interface OnConferenceStopLiveListener extends IListener {
        void onResult(ECError error, String conferenceId);
    }

    interface OnConferenceSwitchMembersListener extends IListener {
        void onResult(ECError error);
    }

    interface OnCreateConferenceListener extends IListener {
        /**
         * The created conference comes back as an ECConferenceInfo alongside the error.
         */
        void onCreateConference(ECError error, ECConferenceInfo conference);
    }

    interface OnDeleteConferenceAbstractListener extends IListener {
        void onDeleteConferenceAbstract(ECError error);
    }

    interface OnDeleteConferenceListener extends IListener {
        void onDeleteConference(ECError error);
    }

    interface OnExtendDurationInConferenceListener extends IListener {
        void onReceiveExtendConferenceApi(ECError error);
    }

    interface OnGetConferenceAbstractListListener extends IListener {
        void onGetConferenceAbstractList(ECError error, List<String> abstracts);
    }

    interface OnGetConferenceListWithCondition extends IListener {
        void OnGetConferenceListWithCondition(ECError error, List<ECConferenceInfo> conferences);
    }

    interface OnGetConferenceListener extends IListener {
        void onGetConference(ECError error, ECConferenceInfo conference);
    }

    interface OnGetConferenceRecordListener extends IListener {
        void onOnGetConferenceRecord(ECError error, List<String> files);
    }

    interface OnGetConferenceRoomListListener extends IListener {
        void onGetConferenceRoomList(ECError error, List<String> roomIds);
    }

    interface OnGetConferenceSummaryListener extends IListener {
        void onGetConferenceSummary(ECError error, String summary);
    }

    interface OnGetMembersListener extends IListener {
        /**
         * Members arrive as a List of ECConferenceMemberInfo for both the current and the history
         * queries.
         */
        void onGetMember(ECError error, List<ECConferenceMemberInfo> members);
    }

    interface OnInviteMemberListener extends IListener {
        void onMemberAddedInConference(ECError error);
    }

    interface OnJoinOrQuitConferenceListener extends IListener {
        /**
         * Serves both joinConference and quitConference.
         */
        void onResult(ECError error, ECConferenceInfo conference);
    }

    interface OnKickMemberListener extends IListener {
        void onKickMembers(ECError error);
    }

    interface OnLockConferenceListener extends IListener {
        void onLockConference(ECError error);
    }

    interface OnPublishVideoInConferenceListener extends IListener {
        void onVideoStatusInConference(ECError error);
    }

    interface OnPublishVoiceInConferenceListener extends IListener {
        void onPublishVoiceInConference(ECError error);
    }

    interface OnRejectInvitationListener extends IListener {
        void onRejectResult(ECError error);
    }

    interface OnSetMemberRoleListener extends IListener {
        /**
         * The result is a String of data rather than a typed object.
         */
        void onSetMemberRoleResult(ECError error, String data);
    }

    interface OnShareScreenInConferenceListener extends IListener {
        void onShareScreenInConference(ECError error);
    }

    interface OnStartOrStopWhiteboardListener extends IListener {
        void onStartOrStop(ECError error);
    }

    interface OnStopShareScreenInConferenceListener extends IListener {
        void onStopShareScreenInConference(ECError error);
    }

    interface OnUpdateConferenceAbstractListener extends IListener {
        void onUpdateConferenceAbstract(ECError error, String conferenceAbstract);
    }

    interface OnUpdateConferenceListener extends IListener {
        void onUpdateConference(ECError error);
    }

    interface OnUpdateMemberListener extends IListener {
        void onUpdateMember(ECError error);
    }

    interface OnUpdateiHistoryConferenceListener extends IListener {
        void onUpdateiHistoryConference(ECError error);
    }
}
