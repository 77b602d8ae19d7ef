/*
 * Data holder with public fields only: the media action enum and the account of the member
 * concerned.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/**
 * A member left the conference.
 */
public class ECConferenceQuitNotification extends ECConferenceNotification {
    public ECConferenceEnums.ECControlMediaAction action;
    public ECAccountInfo member;
}
