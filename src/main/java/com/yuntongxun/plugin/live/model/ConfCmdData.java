/*
 * Immutable pairing of a command number with the accounts attached to it, built once through the
 * constructor and then only read.
 */
package com.yuntongxun.plugin.live.model;

import com.yuntongxun.ecsdk.ECAccountInfo;

import java.util.List;

/**
 * 会议内自定义命令（YHCConferenceHelper.getCmdData 生成，parseCmdData 解析）：
 * action 命令号，accountInfoList 发送命令的成员
 */
public class ConfCmdData {

    private final int action;
    private final List<ECAccountInfo> accountInfoList;

    public ConfCmdData(int action, List<ECAccountInfo> accountInfoList) {
        this.action = action;
        // The list is stored as given, without a copy, so later changes made by the caller show
        // through.
        this.accountInfoList = accountInfoList;
    }

    public int getAction() {
        return action;
    }

    public List<ECAccountInfo> getAccountInfoList() {
        return accountInfoList;
    }
}
