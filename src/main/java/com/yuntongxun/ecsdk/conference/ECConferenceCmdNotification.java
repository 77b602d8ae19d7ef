/*
 * Holds a command payload string and the sending account, each filled through a setter. The
 * conference id and send time come from the base class.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/**
 * A member sent command data (confserenceSendCmd) to this member.
 */
public class ECConferenceCmdNotification extends ECConferenceNotification {
    private String cmdData;
    private ECAccountInfo sender;

    public String getCmdData() {
        return cmdData;
    }

    public void setCmdData(String cmdData) {
        this.cmdData = cmdData;
    }

    public void setSender(ECAccountInfo sender) {
        this.sender = sender;
    }
}
