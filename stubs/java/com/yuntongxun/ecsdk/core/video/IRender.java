package com.yuntongxun.ecsdk.core.video;

/** Stand-in for the SDK's renderer base of the native video engine. */
public abstract class IRender {
    public abstract void delete();
}
