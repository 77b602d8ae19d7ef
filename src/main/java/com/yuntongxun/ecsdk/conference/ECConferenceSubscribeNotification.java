/*
 * Data holder with public fields only: name, password, app data, start time, duration as a string
 * and the inviting account.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/**
 * A booked conference this member subscribed to.
 */
public class ECConferenceSubscribeNotification extends ECConferenceNotification {
    public String confName;
    public String password;
    public String appData;
    public String startTime;
    public String duration;
    public ECAccountInfo inviter;
}
