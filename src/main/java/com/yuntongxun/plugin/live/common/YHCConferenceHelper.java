/*
 * Builds and reads the JSON used by conference custom commands. toAccounts turns users into
 * account objects and keeps only interacting users, with getDeviceTypeNum giving each a numeric
 * terminal code. getCmdData and getCmdJson both build their "accounts" array through toAccounts.
 * parseCmdData turns a received command back into an action and a list of ECAccountInfo, using
 * AndroidDeviceIdFactory to map the numbers back to device types.
 */
package com.yuntongxun.plugin.live.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.core.setup.AndroidDeviceIdFactory;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.model.ConfCmdData;
import com.yuntongxun.plugin.live.model.RLLiveUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议自定义命令的组包与解析，以及设备类型与终端编号的对应
 * （编号同 AndroidDeviceIdFactory.getDeviceType）。
 * 命令内容：{"action":命令号,"confId":会议号,"accounts":[{"accountId","userName","deviceType"}]}
 */
public class YHCConferenceHelper {

    private static final String TAG = "YHCConferenceHelper";

    /**
     * A null type or one not listed below gives 0.
     */
    public static int getDeviceTypeNum(ECDeviceType deviceType) {
        if (deviceType == null) {
            return 0;
        }
        switch (deviceType) {
            case ANDROID_PHONE:
                return 1;
            case IPHONE:
                return 2;
            case IPAD:
                return 10;
            case ANDROID_PAD:
                return 11;
            case PC:
                return 20;
            case WEB:
                return 21;
            case MAC:
                return 22;
            case ANDROID_LANDLINE:
                return 30;
            case ANDROID_TV:
                return 31;
            case ANDROID_BOX:
                return 32;
            case WebPage:
                return 33;
            case WE_CHAT:
                return 51;
            default:
                return 0;
        }
    }

    private static JSONArray toAccounts(List<RLLiveUser> users) {
        JSONArray accounts = new JSONArray();
        for (RLLiveUser user : users) {
            // Null users and users not in interaction are skipped, so the array can be empty even
            // for a non-empty input list.
            if (user == null || !user.isInteract()) {
                continue;
            }
            JSONObject account = new JSONObject();
            account.put("accountId", user.getAccount());
            account.put("userName", user.getNickName());
            account.put("deviceType", getDeviceTypeNum(user.getDeviceType()));
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * @param sender 发送命令的成员（一般为自己）
     */
    public static String getCmdData(int action, String confNo, RLLiveUser sender) {
        JSONObject cmd = new JSONObject();
        cmd.put("action", action);
        cmd.put("confId", confNo);
        // The sender goes through toAccounts like any other user. A sender who is not interacting
        // therefore produces an empty "accounts" array.
        List<RLLiveUser> senders = new ArrayList<>();
        senders.add(sender);
        cmd.put("accounts", toAccounts(senders));
        return cmd.toJSONString();
    }

    /**
     * 命令的接收成员，null 表示没有可用的接收者
     */
    public static JSONObject getCmdJson(List<RLLiveUser> receives) {
        // Only a null or empty list gives null. A non-empty list with no interacting users still
        // returns an object with an empty array.
        if (receives == null || receives.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("accounts", toAccounts(receives));
        return json;
    }

    /**
     * 解析失败时 action 为 -1，成员列表为空
     */
    public static ConfCmdData parseCmdData(String cmdData) {
        List<ECAccountInfo> infos = new ArrayList<>();
        int action = -1;
        if (!BackwardSupportUtil.isNullOrNil(cmdData)) {
            try {
                JSONObject cmd = JSONObject.parseObject(cmdData);
                // A missing "action" reads as 0, not -1, so only a parse failure gives -1.
                action = cmd.getIntValue("action");
                JSONArray accounts = cmd.getJSONArray("accounts");
                // A command without "accounts" keeps its action and yields an empty member list.
                for (int i = 0; accounts != null && i < accounts.size(); i++) {
                    JSONObject account = accounts.getJSONObject(i);
                    ECAccountInfo info = new ECAccountInfo();
                    info.setAccountId(account.getString("accountId"));
                    info.setUserName(account.getString("userName"));
                    // Reverses getDeviceTypeNum's numbering to get the device type back from its
                    // code.
                    info.setDeviceType(AndroidDeviceIdFactory.getDeviceType(account.getIntValue("deviceType")));
                    infos.add(info);
                }
            } catch (Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "parseCmdData %s", cmdData);
                // Resetting action and clearing the list means the caller never gets half-parsed
                // members; this holds even when a later account entry failed after earlier ones
                // were added.
                action = -1;
                infos.clear();
            }
        }
        return new ConfCmdData(action, infos);
    }
}
