package com.yuntongxun.ecsdk;

/**
 * Whether (option) the room is told about an operation, and the data it is told with.
 */
public class ECLiveNotifyWrapper {
    private String notifyData;
    private ECLiveEnums.ECNotifyOption option;

    public ECLiveNotifyWrapper(String notifyData, ECLiveEnums.ECNotifyOption option) {
        this.notifyData = notifyData;
        this.option = option;
    }

    public ECLiveEnums.ECNotifyOption getOption() {
        return option;
    }
}
