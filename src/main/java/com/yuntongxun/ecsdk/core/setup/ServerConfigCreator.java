/*
 * Checks whether a local server configuration file exists and logs the result. When it does not
 * exist, connections rely on DNS-based addresses; no file is generated.
 */
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * 服务器配置：未通过 initServer 设置配置文件时，连接地址经负载均衡（DNS）获取，不生成本地配置
 */
public class ServerConfigCreator {

    private static final String TAG = ECLogger.getLogger(ServerConfigCreator.class);

    /** @return 本地是否已有服务器配置文件 */
    public static boolean createServerConfigXML() {
        // Depends on YuntxPushCore already holding a Context.
        boolean exist = SDKServerInitHelper.isServerConfigExist(YuntxPushCore.getContext());
        ECLogger.d(TAG, "server config exist %b , use dns server otherwise", exist);
        return exist;
    }
}
