package com.yuntongxun.ecsdk;

/**
 * A state put on a live chat room member for a time (for example muted).
 */
public class ECLiveControlOption {
    private int time;
    private ECLiveEnums.ECState state;

    public ECLiveControlOption(int time, ECLiveEnums.ECState state) {
        this.time = time;
        this.state = state;
    }

    public int getTime() {
        return time;
    }

    public ECLiveEnums.ECState getState() {
        return state;
    }
}
