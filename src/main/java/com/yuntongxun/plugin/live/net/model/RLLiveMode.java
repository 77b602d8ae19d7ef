/*
 * Lists the two live room modes together with their numeric ids. fromId maps an id back to a mode
 * and returns INTERACTIVE for an unknown id, so an id of 3 yields INTERACTIVE.
 */
package com.yuntongxun.plugin.live.net.model;

public enum RLLiveMode {

    INTERACTIVE(1),   //互动教室
    SINGLE_LIVE(2);   //单向直播

    int value;

    RLLiveMode(int _value) {
        value = _value;
    }

    public int getValue() {
        return value;
    }

    public static RLLiveMode fromId(int id) {
        for(RLLiveMode mode : values()) {
            if(mode.value == id) {
                return mode;
            }
        }
        return INTERACTIVE;
    }
}
