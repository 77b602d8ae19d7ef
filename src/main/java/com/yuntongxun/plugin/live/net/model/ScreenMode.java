package com.yuntongxun.plugin.live.net.model;

public enum ScreenMode {

    LANDSCAPE(1),   //横屏
    PORTRAIT(2);    //竖屏

    int value;

    ScreenMode(int _value) {
        value = _value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown ids fall back to LANDSCAPE, so this never returns null.
     */
    public static ScreenMode fromId(int id) {
        for(ScreenMode mode : values()) {
            if(mode.value == id) {
                return mode;
            }
        }
        return LANDSCAPE;
    }
}
