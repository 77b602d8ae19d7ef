package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the lock-conference callback; run throws
 * NullPointerException if listener is null.
 */
class ConferenceManagerImpl$6 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnLockConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$6(ConferenceManagerImpl outer,
			ECConferenceManager.OnLockConferenceListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onLockConference(this.error);
	}
}
