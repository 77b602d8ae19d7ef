package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the get-conference listener; the conference argument
 * is always null here.
 */
class ConferenceManagerImpl$8 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnGetConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$8(ConferenceManagerImpl outer,
			ECConferenceManager.OnGetConferenceListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onGetConference(this.error, null);
	}
}
