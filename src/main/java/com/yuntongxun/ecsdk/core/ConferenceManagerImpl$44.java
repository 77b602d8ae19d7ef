package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * No error is stored here; each run builds a fresh error from code 170002 and passes it with the
 * captured conference id.
 */
class ConferenceManagerImpl$44 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceStopLiveListener listener;
	final String confId;

	ConferenceManagerImpl$44(ConferenceManagerImpl outer,
							 ECConferenceManager.OnConferenceStopLiveListener listener, String confId) {
		this.outer = outer;
		this.listener = listener;
		this.confId = confId;
	}

	public void run() {
		this.listener.onResult(ECSDKUtils.buildError(170002), this.confId);
	}
}
