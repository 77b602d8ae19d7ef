package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the update-conference listener; run throws
 * NullPointerException if listener is null.
 */
class ConferenceManagerImpl$4 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnUpdateConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$4(ConferenceManagerImpl outer,
			ECConferenceManager.OnUpdateConferenceListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onUpdateConference(this.error);
	}
}
