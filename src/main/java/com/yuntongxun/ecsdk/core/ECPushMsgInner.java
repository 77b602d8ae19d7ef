/*
 * Holds the fields of one IM push as filled by ECHandlePushMessageLogic.handlePushMsg and turns
 * them into a received ECMessage. getMessage maps msgType to a message type, builds a body for
 * that type, and copies the sender, receiver, time and version onto the message.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.PushMsgTypeComm;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

/**
 * 一条 IM 推送（msgType 为 PushMsgTypeComm 类型码）
 */
public class ECPushMsgInner {

    public int version;
    public String msgId;
    public int msgType;
    public String msgSender;
    public String msgReceiver;
    public String msgContent;
    public String msgDomain;
    public long msgDateCreated;
    public int mcmEvent;
    public String fileUrl;
    /** 推送原文 */
    public String srcContent;

    /** 推送类型对应的消息类型，非消息类推送为 null */
    public ECMessage.Type getMessageType() {
        // FILE and UN_COMPRESS both map to FILE; any unlisted code returns null, and getMessage
        // then returns null too.
        switch (msgType) {
            case PushMsgTypeComm.TEXT:
                return ECMessage.Type.TXT;
            case PushMsgTypeComm.VOICE:
                return ECMessage.Type.VOICE;
            case PushMsgTypeComm.VIDEO:
                return ECMessage.Type.VIDEO;
            case PushMsgTypeComm.PIC:
                return ECMessage.Type.IMAGE;
            case PushMsgTypeComm.LOCATION:
                return ECMessage.Type.LOCATION;
            case PushMsgTypeComm.FILE:
            case PushMsgTypeComm.UN_COMPRESS:
                return ECMessage.Type.FILE;
            case PushMsgTypeComm.RICH_TEXT:
                return ECMessage.Type.RICH_TEXT;
            case PushMsgTypeComm.USERSTATE:
                return ECMessage.Type.STATE;
            case PushMsgTypeComm.MESSAGE_CMD:
                return ECMessage.Type.CMD;
            default:
                return null;
        }
    }

    private ECMessageBody buildBody(ECMessage.Type type) {
        String content = ECSDKUtils.nullAsNil(msgContent);
        // Voice, video and image get bare bodies and FILE an empty file body; TXT and RICH_TEXT
        // fall to the default and carry the content as text.
        switch (type) {
            case CMD:
                return new ECCmdMessageBody(content);
            case STATE:
                return new ECUserStateMessageBody(content);
            case LOCATION:
                return ECHandlePushMessageLogic.parseLocation(content);
            case VOICE:
                return new ECVoiceMessageBody();
            case VIDEO:
                return new ECVideoMessageBody();
            case IMAGE:
                return new ECImageMessageBody();
            case FILE:
                return new ECFileMessageBody();
            default:
                return new ECTextMessageBody(content);
        }
    }

    /** 推送转换为收到的消息 */
    public ECMessage getMessage() {
        ECMessage.Type type = getMessageType();
        if (type == null) {
            return null;
        }
        ECMessage message = ECMessage.createECMessage(type);
        ECMessageBody body = buildBody(type);
        // Any body that is an ECFileMessageBody receives fileUrl as its remote URL; other bodies
        // ignore fileUrl.
        if (body instanceof ECFileMessageBody) {
            ((ECFileMessageBody) body).setRemoteUrl(fileUrl);
        }
        message.setBody(body);
        message.setMsgId(msgId);
        message.setFrom(msgSender);
        message.setTo(msgReceiver);
        // The session is keyed by the sender, and msgDomain is carried as the message's user data.
        message.setSessionId(msgSender);
        message.setUserData(msgDomain);
        message.setMsgTime(msgDateCreated);
        message.setVersion(version);
        // Every converted push is marked as an incoming, received message.
        message.setDirection(ECMessage.Direction.RECEIVE);
        message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        return message;
    }
}
