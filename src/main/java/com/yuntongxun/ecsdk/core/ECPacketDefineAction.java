/*
 * Holds broadcast action and permission strings, each built by prefixing the package name that
 * YuntxPushCore returns when the class is initialized.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * SDK 广播的 action 与接收权限（以应用包名为前缀）
 */
public class ECPacketDefineAction {

    private static final String PREFIX = YuntxPushCore.getPackageName();

    public static final String ACTION_MESSAGE = PREFIX + ".action.ECSDK_MESSAGE";
    public static final String ACTION_PERSON_VERSION = PREFIX + ".action.ECSDK_PERSON_VERSION";
    public static final String PERMISSION_RECEIVE_MSG = PREFIX + ".permission.RECEIVE_MSG";
}
