package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error and conference id to the start-live listener; the third
 * result argument is always null.
 */
class ConferenceManagerImpl$43 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferebceStartLiveListener listener;
	final ECError error;
	final String confId;

	ConferenceManagerImpl$43(ConferenceManagerImpl outer,
							 ECConferenceManager.OnConferebceStartLiveListener listener, ECError error, String confId) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
		this.confId = confId;
	}

	public void run() {
		this.listener.onResult(this.error, this.confId, null);
	}
}
