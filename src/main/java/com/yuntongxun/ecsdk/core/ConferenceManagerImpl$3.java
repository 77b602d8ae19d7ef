package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the delete-conference listener; run throws
 * NullPointerException if listener is null.
 */
class ConferenceManagerImpl$3 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnDeleteConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$3(ConferenceManagerImpl outer,
			ECConferenceManager.OnDeleteConferenceListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onDeleteConference(this.error);
	}
}
