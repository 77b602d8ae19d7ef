/*
 * Declares the instant-messaging operations together with their callback types, all nested here
 * and all extending IListener. The send and download callbacks extend OnProgressNotifyListener, so
 * the same listener receives onProgress reports as well as its completion call.
 * startVoiceRecording has a matching stopVoiceRecording, whose listener is told when recording
 * completes.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.IListener;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.List;

/**
 * IM requests of the logged-in account. Results come back on the UI thread to the listener given
 * with the request.
 */
public interface ECChatManager {

    /** Returns the message id the send was given. */
    String sendMessage(ECMessage message, OnSendMessageListener listener);

    /**
     * Unlike the other requests, the outcome comes back as the return value, not through a
     * listener.
     */
    ECError cancelSendMessage(ECMessage message);

    void revokeMessage(ECMessage message, OnRevokeMessageListener listener);

    void readMessage(ECMessage message, OnReadMessageListener listener);

    void deleteMessage(ECMessage message, OnDeleteMessageListener listener);

    /**
     * Both downloads report through OnDownloadMessageListener, so one listener class can serve
     * both the media and its thumbnail.
     */
    void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener);

    void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener);

    void setSessionToTop(String contact, boolean top, OnSetContactToTopListener listener);

    void getSessionsOfTop(OnGetSessionsOfTopListener listener);

    void getRedpacketToken(OnGetRedPacketTokenListener listener);

    void getPersonInfo(OnGetPersonInfoListener listener);

    /**
     * Same callback as the form above, plus the userId of the person asked about.
     */
    void getPersonInfo(String userId, OnGetPersonInfoListener listener);

    /**
     * Passes signature, sex and birth as separate arguments; the overload below takes a PersonInfo
     * instead.
     */
    void setPersonInfo(String sign, PersonInfo.Sex sex, String birth, OnSetPersonInfoListener listener);

    void setPersonInfo(PersonInfo personInfo, OnSetPersonInfoListener listener);

    /**
     * May throw ECRecordException at the call itself; the listener only receives timeout and
     * amplitude reports. The overload below takes a voice body instead of a message.
     */
    void startVoiceRecording(ECMessage message, OnRecordTimeoutListener listener) throws ECRecordException;

    void startVoiceRecording(ECVoiceMessageBody body, OnRecordTimeoutListener listener) throws ECRecordException;

    void stopVoiceRecording(OnStopVoiceRecordingListener listener);

    void changeVoice(Parameters parameters, OnChangeVoiceListener listener);

    /**
     * No listener is taken, so no result is reported back; coordinates are strings, while accuracy
     * and netWay are ints.
     */
    void reportDeviceInfo(String country, String province, String city, String district, String latitude,
                          String longitude, int accuracy, int netWay);

    void queryMessageReadStatus(ECMessage message, OnQueryMessageReadStatusListener listener);

    interface OnProgressNotifyListener extends IListener {
        /**
         * A caller computing progressByte * 100 / totalByte gets 25 for 512 of 2048 bytes; a
         * totalByte of 0 has to be checked before dividing.
         */
        void onProgress(String msgId, int totalByte, int progressByte);
    }

    interface OnSendMessageListener extends OnProgressNotifyListener {
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    interface OnDownloadMessageListener extends OnProgressNotifyListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);
    }

    interface OnRevokeMessageListener extends IListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    interface OnReadMessageListener extends IListener {
        void onReadMessageResult(ECError error, ECMessage message);
    }

    interface OnDeleteMessageListener extends IListener {
        void onDeleteMessage(ECError error, ECMessage message);
    }

    interface OnSetContactToTopListener extends IListener {
        void onSetContactResult(ECError error, String contact);
    }

    interface OnGetSessionsOfTopListener extends IListener {
        /**
         * Contacts arrive as an array, not a List as in the read-status callback.
         */
        void onGetSessionsOfTopResult(ECError error, String[] contacts);
    }

    interface OnGetRedPacketTokenListener extends IListener {
        void onGetRedPacketToken(ECError error, String token);
    }

    interface OnGetPersonInfoListener extends IListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo personInfo);
    }

    interface OnSetPersonInfoListener extends IListener {
        /**
         * The result carries an int version besides the error.
         */
        void onSetPersonInfoComplete(ECError error, int version);
    }

    interface OnRecordTimeoutListener extends IListener {
        /**
         * The recording length at timeout is a long, and onRecordingAmplitude carries a double.
         */
        void onRecordingTimeOut(long duration);

        void onRecordingAmplitude(double amplitude);
    }

    interface OnStopVoiceRecordingListener extends IListener {
        void onRecordingComplete();
    }

    interface OnChangeVoiceListener extends IListener {
        void onChangeVoice(ECError error, Parameters parameters);
    }

    interface OnQueryMessageReadStatusListener extends IListener {
        /**
         * Read and unread members arrive as two separate lists.
         */
        void onQueryMessageReadStatusResult(ECError error, List<ECReadMessageMember> readMembers,
                                            List<ECReadMessageMember> unreadMembers);
    }
}
