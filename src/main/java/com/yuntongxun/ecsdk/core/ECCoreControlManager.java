/*
 * Switches the SDK's server environment for a Context, passing the sandbox flag to
 * CoreServiceHelper and the private-cloud configuration to SDKServerInitHelper.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.setup.SDKServerInitHelper;

/**
 * 服务器环境控制：沙箱开关、私有云服务器配置
 */
public class ECCoreControlManager {

    private static final String TAG = ECLogger.getLogger(ECCoreControlManager.class);

    /** 序号即 native 使用的服务器环境 */
    public enum ServerType {
        PRODUCE,
        SANDBOX
    }

    private final Context mContext;

    public ECCoreControlManager(Context context) {
        this.mContext = context;
    }

    public void setSandbox(boolean sandbox) {
        CoreServiceHelper.setSandbox(mContext, sandbox);
    }

    /**
     * 私有云：config 为服务器配置 XML，写入服务器配置文件后生效
     */
    public void setPrivateCloud(String config, String address) {
        // The initServer result is only logged, so callers are not told whether the configuration
        // was applied; address appears only in the log line.
        boolean ret = SDKServerInitHelper.initServer(mContext, config);
        ECLogger.d(TAG, "setPrivateCloud address %s ret %b", address, ret);
    }
}
