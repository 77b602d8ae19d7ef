package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * Holds only the listener; each run reports a new error built from code 170002, never a passed-in
 * one.
 */
class ConferenceManagerImpl$46 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceSwitchMembersListener listener;

	ConferenceManagerImpl$46(ConferenceManagerImpl outer,
							 ECConferenceManager.OnConferenceSwitchMembersListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	public void run() {
		this.listener.onResult(ECSDKUtils.buildError(170002));
	}
}
