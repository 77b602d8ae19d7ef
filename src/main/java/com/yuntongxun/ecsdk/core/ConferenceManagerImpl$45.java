package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * Each run builds a new error from code 170002 and reports it with the conference id; the URL
 * argument is always null.
 */
class ConferenceManagerImpl$45 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceGetPlayUrlListener listener;
	final String confId;

	ConferenceManagerImpl$45(ConferenceManagerImpl outer,
							 ECConferenceManager.OnConferenceGetPlayUrlListener listener, String confId) {
		this.outer = outer;
		this.listener = listener;
		this.confId = confId;
	}

	public void run() {
		this.listener.onResult(ECSDKUtils.buildError(170002), this.confId, null);
	}
}
