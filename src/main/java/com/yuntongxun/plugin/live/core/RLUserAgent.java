/*
 * Holds the logged-in user's profile as bound by fastjson, with each JSON key going to the setter
 * of the same name. getAuthToken reads the current instance from UserManager. isValidity tells
 * whether the identifying fields are filled, and initPluginUser copies them into a PluginUser
 * registered with AppMgr. The anchorEnabled code decides which single is*-state check returns
 * true.
 */
package com.yuntongxun.plugin.live.core;

import com.alibaba.fastjson.annotation.JSONField;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

import java.util.List;

/**
 * 登录授权（user/auth/login）返回的用户信息，由 fastjson 按字段名绑定，
 * 保存在 UserManager 与偏好设置 user_agent_info 中。
 */
public class RLUserAgent {

    /** anchorEnabled：未开通主播（可申请） */
    public static final int ANCHOR_BAN = 0;
    /** anchorEnabled：主播 */
    public static final int ANCHOR_ENABLED = 1;
    /** anchorEnabled：申请审核中 */
    public static final int ANCHOR_IN_REVIEW = 2;
    /** anchorEnabled：申请被拒绝 */
    public static final int ANCHOR_REJECTED = 3;

    /**
     * uid, account and usertoken are the three fields isValidity requires.
     */
    private String uid;
    private String usertoken;
    private String account;
    private String phone;
    private String nickName;
    private String name;
    private String orgId;
    /**
     * simpleName, position, sex, viewerEnabled and wbFileServerUrl have setters but no getters.
     * fastjson can fill them when parsing, but its getter-based serialization leaves them out.
     */
    private String simpleName;
    private String fullName;
    /**
     * List of connector entries, kept exactly as parsed.
     */
    private List<String> connector;
    private String restServer;
    private String photo;
    private String shareurl;
    private String companyname;
    private String email;
    private String position;
    private String sex;
    /**
     * Expected to hold one of the four ANCHOR_* codes. Any other value makes isAnchor, isInReview,
     * isRejected and isBanOnLive all return false. A missing key leaves the int default 0, which
     * reads as ANCHOR_BAN.
     */
    private int anchorEnabled;
    private String viewerEnabled;
    private String appid;
    private String wbFileServerUrl;

    /**
     * 当前登录用户的接口令牌，未登录时为 null
     */
    public static String getAuthToken() {
        // Returns null both when no profile is stored and when the stored profile has no token.
        RLUserAgent agent = UserManager.getClientInfo();
        return agent == null ? null : agent.getUsertoken();
    }

    /**
     * 用户 id、账号和令牌齐全才是有效的登录信息
     */
    @JSONField(serialize = false)
    public boolean isValidity() {
        // Short-circuits on the first of uid, account, usertoken that
        // BackwardSupportUtil.isNullOrNil flags.
        return !BackwardSupportUtil.isNullOrNil(uid)
                && !BackwardSupportUtil.isNullOrNil(account)
                && !BackwardSupportUtil.isNullOrNil(usertoken);
    }

    /**
     * 用登录信息生成插件用户（SDK 登录用）：用户 id 为 uid，应用为 appid，令牌为 usertoken
     */
    public void initPluginUser() {
        // A new PluginUser is built and registered on every call, replacing the one set through
        // AppMgr before.
        PluginUser user = new PluginUser();
        user.setUserId(uid);
        // nickName is preferred. When isNullOrNil flags it, name is used instead, after passing
        // through nullAsNil.
        user.setUserName(BackwardSupportUtil.isNullOrNil(nickName) ? BackwardSupportUtil.nullAsNil(name) : nickName);
        user.setUserPhone(phone);
        user.setAppKey(appid);
        // The same usertoken goes into both the app token and the user token.
        user.setAppToken(usertoken);
        user.setUserToken(usertoken);
        user.setCompId(orgId);
        user.setUrl(photo);
        AppMgr.setPluginUser(user);
    }

    /**
     * serialize=false stops fastjson from writing this derived flag as an extra property. The same
     * applies to the other is* methods here.
     */
    @JSONField(serialize = false)
    public boolean isAnchor() {
        return anchorEnabled == ANCHOR_ENABLED;
    }

    @JSONField(serialize = false)
    public boolean isInReview() {
        return anchorEnabled == ANCHOR_IN_REVIEW;
    }

    @JSONField(serialize = false)
    public boolean isRejected() {
        return anchorEnabled == ANCHOR_REJECTED;
    }

    @JSONField(serialize = false)
    public boolean isBanOnLive() {
        // A value of 0, including the default when the key is absent, counts as not yet an anchor.
        return anchorEnabled == ANCHOR_BAN;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public List<String> getConnector() {
        return connector;
    }

    public void setConnector(List<String> connector) {
        this.connector = connector;
    }

    public String getRestServer() {
        return restServer;
    }

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAnchorEnabled() {
        return anchorEnabled;
    }

    public void setAnchorEnabled(int anchorEnabled) {
        this.anchorEnabled = anchorEnabled;
    }

    public void setViewerEnabled(String viewerEnabled) {
        this.viewerEnabled = viewerEnabled;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setWbFileServerUrl(String wbFileServerUrl) {
        this.wbFileServerUrl = wbFileServerUrl;
    }

    @Override
    public String toString() {
        // Only identity, organisation, anchor state and server fields are printed. usertoken,
        // phone and email never appear in the output.
        return "RLUserAgent{uid='" + uid + "', account='" + account + "', nickName='" + nickName
                + "', orgId='" + orgId + "', anchorEnabled=" + anchorEnabled + ", connector=" + connector
                + ", restServer='" + restServer + "'}";
    }
}
