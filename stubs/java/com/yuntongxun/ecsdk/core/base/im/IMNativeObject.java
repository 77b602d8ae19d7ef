package com.yuntongxun.ecsdk.core.base.im;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.ecsdk.core.setup.PushMsgTypeComm;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IM message half of the vendor's native library (JNI statics): builds the file options and sends
 * messages and files through {@link NativeCloud}; results come back on the registered onIMServiceCallBack.
 */
public class IMNativeObject {

    /** The stand-in's IM module keeps its state in NativeCloud and needs no setup. */
    public static void initIMNative() {
    }

    /** "<process id>|<serial number>": the id the cloud gives the message sent with that serial number. */
    public static String getUniqueID(String serialNumber) {
        return NativeCloud.PROCESS_ID + "|" + serialNumber;
    }

    private static String opt(int msgType, String fileName, String thumbnail, String apsAlert) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", msgType);
            json.put("fileName", fileName == null ? "" : fileName);
            if (thumbnail != null && !thumbnail.isEmpty()) {
                json.put("thumbnail", thumbnail);
            }
            if (apsAlert != null && !apsAlert.isEmpty()) {
                json.put("apsalert", apsAlert);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String buildShareOpt(ECPreviewMessageBody body, String apsAlert) {
        return opt(PushMsgTypeComm.RICH_TEXT, body.getFileName(), body.getThumbnailFileUrl(), apsAlert);
    }

    public static String buildImgOpt(ECImageMessageBody body, String apsAlert) {
        return opt(PushMsgTypeComm.PIC, body.getFileName(), body.getThumbnailFileUrl(), apsAlert);
    }

    public static String buildVideoOpt(ECVideoMessageBody body, String apsAlert) {
        return opt(PushMsgTypeComm.VIDEO, body.getFileName(), body.getThumbnailUrl(), apsAlert);
    }

    public static String buildVoiceOpt(ECVoiceMessageBody body, String apsAlert) {
        return opt(PushMsgTypeComm.VOICE, body.getFileName(), null, apsAlert);
    }

    public static String buildFileOpt(ECFileMessageBody body, String apsAlert) {
        return opt(PushMsgTypeComm.FILE, body.getFileName(), null, apsAlert);
    }

    private static String aps(String apsAlert, String[] atMembers) {
        try {
            JSONObject json = new JSONObject();
            if (apsAlert != null && !apsAlert.isEmpty()) {
                json.put("apsalert", apsAlert);
            }
            if (atMembers != null) {
                json.put("atAccounts", new JSONArray(java.util.Arrays.asList(atMembers)));
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static RetValueSerialNumber sendTextMessageApss(String to, String text, String userData, boolean anonymity,
                                                           String apsAlert) {
        return NativeCloud.sendIM(to, PushMsgTypeComm.TEXT, text, userData, null, null, aps(apsAlert, null));
    }

    public static RetValueSerialNumber sendAtTextMessage(String to, String text, String userData, boolean anonymity,
                                                         String[] atMembers, String apsAlert) {
        return NativeCloud.sendIM(to, PushMsgTypeComm.TEXT, text, userData, null, null, aps(apsAlert, atMembers));
    }

    /** A message whose content is already text (the location form); its type is given as an ECMessage.Type. */
    public static RetValueSerialNumber sendMessage(String to, String content, ECMessage.Type type, String userData,
                                                   boolean anonymity, String opt) {
        int msgType = type == ECMessage.Type.LOCATION ? PushMsgTypeComm.LOCATION : type.ordinal();
        return NativeCloud.sendIM(to, msgType, content, userData, null, null, opt);
    }

    public static RetValueSerialNumber sendCmdMessage(String to, String text, String userData, boolean anonymity,
                                                      String opt) {
        return NativeCloud.sendIM(to, PushMsgTypeComm.MESSAGE_CMD, text, userData, null, null, opt);
    }

    public static RetValueSerialNumber sendUserStateMessage(String to, String text, String userData, boolean anonymity,
                                                            String opt) {
        return NativeCloud.sendIM(to, PushMsgTypeComm.USERSTATE, text, userData, null, null, opt);
    }

    /** Stores the file in the cloud and sends it; the push type is the "msgType" of fileAttr, else fileType. */
    public static RetValueSerialNumber upLoadMsgFile(String localUrl, String to, String userData, int fileType,
                                                     boolean anonymity, String fileAttr, String fileName, int offset,
                                                     String openId) {
        int msgType = fileType;
        try {
            msgType = new JSONObject(fileAttr).optInt("msgType", fileType);
        } catch (JSONException | NullPointerException e) {
            // no options: the file type stays the push type
        }
        return NativeCloud.sendIM(to, msgType, "", userData, localUrl == null ? "" : localUrl, fileName, fileAttr);
    }

    public static RetValueSerialNumber downFileRequest(String remoteUrl, String sessionId, String localUrl, int offset,
                                                       int fileType) {
        return NativeCloud.download(remoteUrl, localUrl);
    }
}
