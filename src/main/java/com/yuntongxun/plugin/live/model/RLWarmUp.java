/*
 * Warm-up notice model extending IWarmUp; its title and time accessors both return null.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 预告
 */
public class RLWarmUp extends IWarmUp{

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTime() {
        return null;
    }
}
