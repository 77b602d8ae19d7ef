package com.yuntongxun.plugin.live;

import android.content.Context;

import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.model.RLChannel;

/**
 * <p>###远程教育对外交互类</p>
 * <p>
 * 描述：
 * 1 为应用的全局上下文准备环境
 * 2 对外提供公共接口以对功能组件进行访问和交互
 * 接口：
 * 1 login
 * 2 logout
 * 3 startLive
 * 4 openLiveLauncherUI
 * 5 setOnChatReceiveListener
 */
@SuppressWarnings("unused")
public abstract class RLLive {

    /**
     * 记录当前外联实体对象
     */
    private static LiveImpl mLiveImpl;

    /**
     * 初始化实体并存储为单例
     *
     * @param context
     * @return RLLive
     */
    public static synchronized RLLive init(Context context) {
        // A null context throws even when the engine already exists.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be nil.");
        }
        // Only the first call creates the engine. Later calls return it and ignore the new
        // context. The method is synchronized so two threads cannot both create one.
        if (mLiveImpl == null) {
            mLiveImpl = new LiveImpl(context, null);
        }
        return mLiveImpl;
    }

    /**
     * 获取当前SDK外联实体
     *
     * @return RLLive
     */
    public static RLLive getEngine() {
        // Not synchronized, and returns null before init. Callers such as the notify receiver
        // check for that.
        return mLiveImpl;
    }


    /**
     * 功能描述：RL表示层远程教育登录信息类型
     */
    public static class Builder {

        /**
         * 登录账号
         */
        private String account;
        /**
         * 服务器地址
         */
        private String url;
        /**
         * 用户名
         */
        private String userName;
        /**
         * 用户昵称
         */
        private String nickName;
        /**
         * 用户手机号
         */
        private String mobile;
        /**
         * 用户机构信息
         */
        private String orgCode;
        /**
         * 用户机构名称
         */
        private String orgName;
        /**
         * 用户机构全名
         */
        private String orgFullName;
        /**
         * 用户UserToken
         */
        private String userToken;

        /**
         * Only url is required, since login rejects an empty one. The token goes to the auth
         * request, and the other non-empty values override what the server returns.
         */
        public Builder() {
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserName(String username) {
            this.userName = username;
            return this;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setOrgCode(String orgCode) {
            this.orgCode = orgCode;
            return this;
        }

        public Builder setOrgName(String orgName) {
            this.orgName = orgName;
            return this;
        }

        public Builder setOrgFullName(String orgFullName) {
            this.orgFullName = orgFullName;
            return this;
        }

        public Builder setUserToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        /**
         * Getters are protected, so only this package and subclasses read them, as LiveImpl does.
         */
        protected String getAccount() {
            return account;
        }

        protected String getUrl() {
            return url;
        }

        protected String getUserName() {
            return userName;
        }

        protected String getNickName() {
            return nickName;
        }

        protected String getMobile() {
            return mobile;
        }

        protected String getOrgCode() {
            return orgCode;
        }

        protected String getOrgName() {
            return orgName;
        }

        protected String getOrgFullName() {
            return orgFullName;
        }

        protected String getUserToken() {
            return userToken;
        }
    }

    /**
     * 功能描述：RL远距示教登陆结果回调接口
     */
    public interface OnLoginResultListener {
        /**
         * 用户登录结果
         * @param errorCode int
         * @param errorMsg String
         */
        void onLoginResult(int errorCode, String errorMsg);
    }

    /**
     * 功能描述：RL远距示教登出结果回调接口
     */
    public interface OnLogoutResultListener {
        /**
         * 用户退出SDK回调接口
         */
        void onLogout();
    }

    /**
     * 功能描述：远程教育对外Log
     */
    public interface ILiveLog extends LogUtil.ILog {
        /**
         * 打印 Debug 级日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void d(String tag, String message, Object... parameters);

        /**
         * 打印 verbose 级日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void v(String tag, String message, Object... parameters);

        /**
         * 打印 information 日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void i(String tag, String message, Object... parameters);

        /**
         * 打印 WARN 级日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void w(String tag, String message, Object... parameters);

        /**
         * 打印 ERROR 级日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void e(String tag, String message, Object... parameters);

        /**
         * 打印 FATAL 级日志
         * @param tag String
         * @param message String
         * @param parameters Object
         */
        void f(String tag, String message, Object... parameters);
    }


    /**
     * Hands the implementation to LogUtil, which the plugin's classes log through.
     */
    public static void setLogImp(ILiveLog logImp) {
        LogUtil.setLogImpl(logImp);
    }

    /**
     * 用户登录到SDK
     */
    public abstract void login(Builder builder, OnLoginResultListener callback);

    /**
     * 用户注销退出SDK
     */
    public abstract void logout(OnLogoutResultListener callback);

    /**
     * 发起一个远程教育会话
     */
    public abstract void startLive(Context context, RLChannel channel);

    /**
     * 发起一个远程会议
     */
    public abstract void startConference(Context context, RLChannel channel);

    /**
     * 功能描述：直播列表
     * @param context 上下文
     */
    public abstract void openLiveLauncherUI(Context context);

    /**
     * 设置分享根路径
     */
    public abstract void setFileSharePath(String fileSharePath);

    public abstract void setOnChatReceiveListener(OnChatReceiveListener listener);

    /**
     * 接收广播需要的InnerDispatcher
     * */
    protected abstract InnerDispatcher getInnerDispatcher();

}
