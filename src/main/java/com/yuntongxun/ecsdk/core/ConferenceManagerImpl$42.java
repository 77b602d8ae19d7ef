package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable for the common conference callback; the second argument is always the empty string
 * here, never null.
 */
class ConferenceManagerImpl$42 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceCommonListener listener;
	final ECError error;

	ConferenceManagerImpl$42(ConferenceManagerImpl outer, ECConferenceManager.OnConferenceCommonListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onConferenceCommon(this.error, "");
	}
}
