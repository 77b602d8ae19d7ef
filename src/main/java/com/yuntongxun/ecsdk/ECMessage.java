/*
 * Carries one IM or live chat room message: type, ids, parties, time, status, direction, body and
 * push fields. createECMessage sets only the type and the setters fill most of the rest; apsAlert,
 * openId, offset and anonymity are set only from a parcel. writeToParcel and readFromParcel must
 * list the fields in the same order, because a Parcel holds no field names. CREATOR builds a new
 * message through readFromParcel, and readFromParcel can also refill an existing instance in
 * place.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IM or live chat room message. It crosses the chat service binder as a Parcel, and the
 * service writes it back so the caller's instance sees the id and status it was given.
 */
public class ECMessage implements Parcelable {

    /** Ordinals up to FILE are the file-type codes of the native side (TXT 1 ... FILE 6). */
    public enum Type {
        NONE,
        TXT,
        VOICE,
        VIDEO,
        IMAGE,
        LOCATION,
        FILE,
        RICH_TEXT,
        STATE,
        CMD
    }

    public enum MessageStatus {
        SENDING,
        SUCCESS,
        FAILED,
        RECEIVE
    }

    public enum Direction {
        SEND,
        RECEIVE
    }

    private Type type;
    private String msgId;
    private String from;
    private String to;
    private String sessionId;
    private String nickName;
    private String userData;
    private long msgTime;
    private MessageStatus msgStatus;
    private Direction direction;
    private ECMessageBody body;
    private String apsAlert;
    private String openId;
    private int offset;
    private boolean anonymity;
    private int version;
    private boolean isRead;

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            // Starting from an empty message and calling readFromParcel keeps the parcel field
            // order defined in one place.
            ECMessage message = new ECMessage();
            message.readFromParcel(in);
            return message;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };

    public static ECMessage createECMessage(Type type) {
        // Only the type is set; status, direction and body stay null, and msgTime stays 0, until
        // they are set.
        ECMessage message = new ECMessage();
        message.type = type;
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The sender's account. */
    public String getForm() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public String getApsAlert() {
        return apsAlert;
    }

    public String getOpenId() {
        return openId;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isAnonymity() {
        return anonymity;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /** Set by the SDK when the message was already shown as a notification (not parcelled). */
    private boolean notified;

    public void markNotify(boolean notified) {
        this.notified = notified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals and null as -1; IMAGE, for example, is written as 4 and
        // read back as Type.values()[4]. Reordering or inserting constants changes these numbers,
        // so both sides must use the same enum.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(sessionId);
        dest.writeString(nickName);
        dest.writeString(userData);
        dest.writeLong(msgTime);
        dest.writeInt(msgStatus == null ? -1 : msgStatus.ordinal());
        dest.writeInt(direction == null ? -1 : direction.ordinal());
        // The body goes through Java serialization, so every field of a body subclass must be
        // serializable, or writeSerializable throws.
        dest.writeSerializable(body);
        dest.writeString(apsAlert);
        dest.writeString(openId);
        dest.writeInt(offset);
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest.writeInt(anonymity ? 1 : 0);
        dest.writeInt(version);
        // notified is not written, so it does not cross the binder.
        dest.writeInt(isRead ? 1 : 0);
    }

    /** Overwrites this message with one written by writeToParcel. */
    public void readFromParcel(Parcel in) {
        // A negative code reads as null; a code at or past the enum's length would throw
        // ArrayIndexOutOfBoundsException.
        int t = in.readInt();
        type = t < 0 ? null : Type.values()[t];
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        sessionId = in.readString();
        nickName = in.readString();
        userData = in.readString();
        msgTime = in.readLong();
        int s = in.readInt();
        msgStatus = s < 0 ? null : MessageStatus.values()[s];
        int d = in.readInt();
        direction = d < 0 ? null : Direction.values()[d];
        // A null body written by writeSerializable reads back as null; otherwise it is cast to
        // ECMessageBody.
        body = (ECMessageBody) in.readSerializable();
        apsAlert = in.readString();
        openId = in.readString();
        offset = in.readInt();
        anonymity = in.readInt() == 1;
        version = in.readInt();
        // notified is left alone, so a message refilled in place keeps its earlier mark, while one
        // built by CREATOR starts false.
        isRead = in.readInt() == 1;
    }
}
