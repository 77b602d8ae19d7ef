/*
 * Keeps the current live user's profile in a static cache, backed by preferences as Base64-encoded
 * JSON under the key "user_agent_info". getClientInfo loads it and wipes it if it is missing or
 * invalid. The two updateClientInfo methods store a profile: they cache it, save it, push its rest
 * server into the config, copy account fields into AppMgr and then notify the listener.
 * startUserAgentUpdate reloads the stored profile and asks the server for fresh fields using the
 * profile's token. It merges the reply with parseUserAgent and saves the result through the same
 * update path.
 */
package com.yuntongxun.live.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.model.WbssConfig;
import com.yuntongxun.plugin.live.net.LiveResponseCallBack;
import com.yuntongxun.plugin.live.net.UserAuthUtils;

public class UserManager {
    private static final String TAG = "UserManager";
    private static UserManager instance;
    private static WbssConfig mWbssConfig;
    private IUserListener mIUserListener;

    /**
     * In-memory copy of the stored profile, shared by the read and update paths; null means there
     * is no valid user.
     */
    private static RLUserAgent mClientInfo;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                instance = new UserManager();
            }
        }
        return instance;
    }

    /**
     * Uses the cached profile when there is one, so storage is read at most once until the profile
     * is cleared or replaced.
     */
    public static RLUserAgent getClientInfo() {
        return getClientInfo(true);
    }

    /**
     * 是否直接从缓存读取用户信息
     *
     * @param isCache 是否使用缓存
     */
    public static RLUserAgent getClientInfo(boolean isCache) {
        // With isCache true, storage is only read when nothing is cached; with false it is always
        // read again, replacing even a valid cached profile.
        if (isCache) {
            if (mClientInfo == null) {
                mClientInfo = readFromMap();
            }
        } else {
            mClientInfo = readFromMap();
        }

        // 无效时清除缓存
        if (null == mClientInfo || !mClientInfo.isValidity()) {
            mClientInfo = null;
            AppMgr.getSharePreferenceEditor().putString("user_agent_info", "").apply();
        } else {
            // 初始化插件中的用户详细信息
            mClientInfo.initPluginUser();
        }
        return mClientInfo;
    }

    /**
     * Reverses what updateClientInfo stores: Base64 text is decoded to bytes, then turned into a
     * String with the platform default charset, the same one getBytes used to write it. It returns
     * null when there are no preferences or no stored value. Decode or parse exceptions are not
     * caught here.
     */
    private static RLUserAgent readFromMap() {
        SharedPreferences preference = AppMgr.getSharePreference();
        RLUserAgent useragent = null;
        if (null != preference) {
            String cacheString = preference.getString("user_agent_info", null);
            if (BackwardSupportUtil.isNullOrNil(cacheString)) {
                return null;
            }
            byte[] data = Base64.decode(cacheString, Base64.DEFAULT);
            useragent = JSON.parseObject(new String(data), RLUserAgent.class);
        }
        return useragent;
    }


    public static void setWbssConfig(WbssConfig wbssConfig) {
        mWbssConfig = wbssConfig;
    }

    public static WbssConfig getWbssConfig() {
        return mWbssConfig;
    }

    /**
     * The listener is held on the singleton instance, unlike the other static fields, so it
     * survives only as long as that instance.
     */
    public static void setUserListener(IUserListener userListener) {
        getInstance().mIUserListener = userListener;
    }

    public static IUserListener getUserListener() {
        return getInstance().mIUserListener;
    }


    /**
     * 更新当前用户信息
     *
     * @param json  用户身份信息
     */
    public static void updateClientInfo(RLUserAgent agent, String json) {
        if (agent == null) {
            return;
        }
        mClientInfo = agent;
        mClientInfo.initPluginUser();
        RXConfig.setConfig("config_wbss_ip", mClientInfo.getRestServer());
        // 保存RLUserAgent信息并更新用户数据基础信息
        AppMgr.getSharePreferenceEditor().putString("user_agent_info", Base64.encodeToString(json.getBytes(),
                Base64.DEFAULT)).apply();
        // The account is passed both as alias and as account, and the user token as password.
        // setAppUser throws IllegalArgumentException when either is empty, and by then the profile
        // has already been saved.
        AppMgr.setAppUser(agent.getAccount(),
                agent.getUsertoken(),
                agent.getPhone(),
                agent.getNickName(),
                agent.getAccount());

        // The listener is told last, after the cache, config and preferences all hold the new
        // profile.
        if (null != getUserListener()) {
            getUserListener().onUpdateClientInfo(agent);
        }
    }

    /**
     * 切换主播身份
     */
    public static void updateAnchor(int anchorEnabled) {
        // When there is no valid stored profile, nothing changes. Otherwise the new flag is saved
        // through updateClientInfo(agent), which serializes the whole profile again.
        RLUserAgent clientInfo = getClientInfo();
        if (clientInfo == null) {
            return;
        }
        // 切换身份
        clientInfo.setAnchorEnabled(anchorEnabled);

        updateClientInfo(clientInfo);
    }


    /**
     * 从服务端更新用户身份信息
     *
     * @return 本地没有有效用户信息时返回 false
     */
    public static boolean startUserAgentUpdate(final RLLiveHelper.OnResponseListener<RLUserAgent> listener) {
        // Storage is read again rather than the cache, so the request uses the token that is
        // actually saved. The method returns false only when no valid profile exists. It returns
        // true even when an exception was caught and logged before or while the request was
        // issued.
        try {
            final RLUserAgent clientAgent = getClientInfo(false);
            if (null == clientAgent) {
                return false;
            }

            UserAuthUtils.doUserAuth(clientAgent.getUsertoken(), new LiveResponseCallBack() {

                @Override
                public void onRequestFailure(int errorResponse, String responseString) {
                    super.onRequestFailure(errorResponse, responseString);
                    if (null != listener) {
                        listener.onRequestFailure(errorResponse, responseString);
                    }
                }

                @Override
                public void onRequestResult(JSONObject agentObj) {
                    // A null reply or one that serializes to empty text is reported to the
                    // listener as failure code -1 with a null body.
                    if (null != agentObj && !BackwardSupportUtil.isNullOrNil(agentObj.toJSONString())) {
                        // Server fields are merged into the local profile, so any field missing
                        // from the reply keeps its local value before the whole profile is saved.
                        parseUserAgent(clientAgent, agentObj);
                        UserManager.updateClientInfo(clientAgent);
                        if (null != listener) {
                            listener.onRequestResult(clientAgent);
                        }
                    } else {
                        if (null != listener) {
                            listener.onRequestFailure(-1, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getException");
        }
        return true;
    }

    /**
     * Fields follow two rules. companyname, fullName, name, nickName, orgId and phone are
     * overwritten only when the reply holds a non-empty value. Every other key overwrites the
     * local value whenever it is present, even with null or empty. anchorEnabled is read as a
     * string and converted with 0 given as the fallback, so "1" becomes 1.
     */
    private static void parseUserAgent(RLUserAgent agent, JSONObject agentObj) {

        if (agentObj.containsKey("anchorEnabled")) {
            agent.setAnchorEnabled(BackwardSupportUtil.getInt(agentObj.getString("anchorEnabled"), 0));
        }

        if (agentObj.containsKey("companyname")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("companyname"))) {
            agent.setCompanyname(agentObj.getString("companyname"));
        }

        if (agentObj.containsKey("email")) {
            agent.setEmail(agentObj.getString("email"));
        }

        if (agentObj.containsKey("fullName")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("fullName"))) {
            agent.setFullName(agentObj.getString("fullName"));
        }

        if (agentObj.containsKey("name")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("name"))) {
            agent.setName(agentObj.getString("name"));
        }

        if (agentObj.containsKey("nickName")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("nickName"))) {
            agent.setNickName(agentObj.getString("nickName"));
        }
        if (agentObj.containsKey("orgId")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("orgId"))) {
            agent.setOrgId(agentObj.getString("orgId"));
        }

        if (agentObj.containsKey("phone")
                && !BackwardSupportUtil.isNullOrNil(agentObj.getString("phone"))) {
            agent.setPhone(agentObj.getString("phone"));
        }

        if (agentObj.containsKey("photo")) {
            agent.setPhoto(agentObj.getString("photo"));
        }

        if (agentObj.containsKey("position")) {
            agent.setPosition(agentObj.getString("position"));
        }

        if (agentObj.containsKey("sex")) {
            agent.setSex(agentObj.getString("sex"));
        }

        if (agentObj.containsKey("simpleName")) {
            agent.setSimpleName(agentObj.getString("simpleName"));
        }

        if (agentObj.containsKey("uid")) {
            agent.setUid(agentObj.getString("uid"));
        }
        if(agentObj.containsKey("viewerEnabled")){
            agent.setViewerEnabled(agentObj.getString("viewerEnabled"));
        }

        if(agentObj.containsKey("appid")){
            agent.setAppid(agentObj.getString("appid"));
        }

        if(agentObj.containsKey("shareurl")){
            agent.setShareurl(agentObj.getString("shareurl"));
        }

        if(agentObj.containsKey("wbFileServerUrl")){
            agent.setWbFileServerUrl(agentObj.getString("wbFileServerUrl"));
        }
        // The new rest server goes into the config here, and updateClientInfo writes it there
        // again when the merged profile is saved.
        if(agentObj.containsKey("restServer")){
            agent.setRestServer(agentObj.getString("restServer"));
            // 更新白板服务
            RXConfig.setConfig("config_wbss_ip", agent.getRestServer());
        }
    }

    /**
     * The agent is serialized with fastjson, so the properties fastjson sees are the ones that get
     * stored and read back later. When serialization yields null, nothing is saved and no listener
     * is called.
     */
    public static void updateClientInfo(RLUserAgent agent) {
        JSONObject agentJSONObject = (JSONObject) JSONObject.toJSON(agent);
        if (null != agentJSONObject) {
            updateClientInfo(agent, agentJSONObject.toJSONString());
        }
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW for it; url must not be null for
     * Uri.parse.
     */
    public static void startUpdater(Context context, String url) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
