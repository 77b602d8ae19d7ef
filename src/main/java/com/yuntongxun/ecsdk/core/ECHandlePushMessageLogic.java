/*
 * Converts IM push JSON into ECPushMsgInner records and turns those records into notifications,
 * group notices and location bodies. handlePushMsg parses a single push. getSyncMsg matches a
 * batch of synced pushes by version to the entries OfflineMessageDelivery holds. toLocation writes
 * the location text that parseLocation reads back.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.OfflineMessageDelivery;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 推送 JSON 的解析与转换：{"version","msgId","msgType","msgSender","msgReceiver","msgContent","msgDomain",
 * "msgDateCreated","mcmEvent","fileUrl"}
 */
public class ECHandlePushMessageLogic {

    private static final String TAG = ECLogger.getLogger(ECHandlePushMessageLogic.class);

    public static ECPushMsgInner handlePushMsg(String content) {
        // Returns null for empty or malformed text; fields missing from the JSON take the defaults
        // given below, with null for absent strings.
        if (ECSDKUtils.isNullOrNil(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            ECPushMsgInner push = new ECPushMsgInner();
            // The raw text is kept alongside the parsed fields.
            push.srcContent = content;
            push.version = json.optInt("version", 0);
            push.msgId = json.optString("msgId", null);
            push.msgType = json.optInt("msgType", -1);
            push.msgSender = json.optString("msgSender", null);
            push.msgReceiver = json.optString("msgReceiver", null);
            push.msgContent = json.optString("msgContent", null);
            push.msgDomain = json.optString("msgDomain", null);
            push.msgDateCreated = json.optLong("msgDateCreated", 0);
            push.mcmEvent = json.optInt("mcmEvent", 0);
            push.fileUrl = json.optString("fileUrl", null);
            return push;
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "handlePushMsg %s", content);
            return null;
        }
    }

    /**
     * 同步结果 {"msgs":[推送...]}：取出本轮在途的版本并填入内容
     */
    public static List<OffLineMsgInner> getSyncMsg(String result) throws JSONException {
        List<OffLineMsgInner> list = new ArrayList<>();
        // Unlike handlePushMsg, text that is not a JSON object throws JSONException to the caller;
        // empty text or a missing "msgs" array gives an empty list.
        if (ECSDKUtils.isNullOrNil(result)) {
            return list;
        }
        JSONArray msgs = new JSONObject(result).optJSONArray("msgs");
        if (msgs == null) {
            return list;
        }
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject push = msgs.optJSONObject(i);
            if (push == null) {
                continue;
            }
            // Only pushes whose version matches an entry from OfflineMessageDelivery are returned,
            // and that entry's content is replaced with the serialized push JSON.
            OffLineMsgInner inner = OfflineMessageDelivery.getSyncMsg(push.optInt("version"));
            if (inner != null) {
                inner.content = push.toString();
                list.add(inner);
            }
        }
        return list;
    }

    /**
     * Only these five types count as multimedia; TXT, LOCATION, STATE and CMD do not.
     */
    public static boolean isMultimediaBody(ECMessage.Type type) {
        return type == ECMessage.Type.VOICE || type == ECMessage.Type.VIDEO || type == ECMessage.Type.IMAGE
                || type == ECMessage.Type.FILE || type == ECMessage.Type.RICH_TEXT;
    }

    /** 位置消息的文本形式 "纬度,经度;标题" */
    public static String toLocation(ECLocationMessageBody body) {
        return body.getLatitude() + "," + body.getLongitude() + ";" + ECSDKUtils.nullAsNil(body.getTitle());
    }

    static ECLocationMessageBody parseLocation(String content) {
        double lat = 0;
        double lon = 0;
        String title = "";
        try {
            // Example: "30.5,120.1;Home" splits into coords "30.5,120.1" and title "Home", giving
            // lat 30.5 and lon 120.1. With no ';' the whole text is coordinates and the title is
            // empty.
            int sep = content.indexOf(';');
            String coords = sep < 0 ? content : content.substring(0, sep);
            title = sep < 0 ? "" : content.substring(sep + 1);
            String[] parts = coords.split(",");
            lat = Double.parseDouble(parts[0]);
            lon = Double.parseDouble(parts[1]);
        } catch (Exception e) {
            ECLogger.e(TAG, "parse location %s", content);
        }
        return new ECLocationMessageBody(lat, lon, title);
    }

    private static ECMessageNotify toNotify(ECMessageNotify.NotifyType type, ECPushMsgInner push) {
        if (push == null) {
            return null;
        }
        // 通知内容为被操作消息的 id
        String msgId = push.msgContent;
        // Content that parses as an object with "msgId" yields that id. An object without it keeps
        // the whole content as the id, and text that is not JSON is used as the id directly.
        try {
            JSONObject json = new JSONObject(push.msgContent);
            msgId = json.optString("msgId", msgId);
        } catch (Exception e) {
            // 内容即为消息 id
        }
        return new ECMessageNotify(type, msgId);
    }

    public static ECMessageNotify convertDelMsg(ECPushMsgInner push) {
        return toNotify(ECMessageNotify.NotifyType.DELETE, push);
    }

    public static ECMessageNotify convertReadMsg(ECPushMsgInner push) {
        return toNotify(ECMessageNotify.NotifyType.READ, push);
    }

    public static ECMessageNotify convertRevokerMsg(ECPushMsgInner push) {
        return toNotify(ECMessageNotify.NotifyType.REVOKE, push);
    }

    /** 群组通知：群组为接收方，内容为通知正文 */
    public static ECGroupNoticeMessage convertGroupPushMsg(ECPushMsgInner push) {
        // A null push gives null. The receiver is taken as the group and the sender is not passed
        // on.
        return push == null ? null : new ECGroupNoticeMessage(push.msgReceiver, push.msgContent);
    }

    /** 匿名群组通知：不带发送方 */
    public static ECGroupNoticeMessage convertGroupAnonymityMsg(ECPushMsgInner push) {
        // Builds exactly the same notice as convertGroupPushMsg.
        return convertGroupPushMsg(push);
    }
}
