/*
 * A config value's type code, TYPE_NONE until set, and its text.
 */
package com.yuntongxun.ecsdk.core.storage;

/**
 * 配置项的类型与文本值
 */
public class CCPTypeVal {
    public int type = CCPConfigDBStorage.TYPE_NONE;
    public String var;
}
