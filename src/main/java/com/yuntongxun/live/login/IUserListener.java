/*
 * Callback receiving an RLUserAgent carrying updated client info.
 */
package com.yuntongxun.live.login;

import com.yuntongxun.plugin.live.core.RLUserAgent;

/**
 * 用户信息更新回调（UserManager.setUserListener）
 */
public interface IUserListener {

    void onUpdateClientInfo(RLUserAgent agent);
}
