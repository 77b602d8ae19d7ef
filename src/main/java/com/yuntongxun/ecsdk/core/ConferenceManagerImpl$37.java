package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the history-conference update callback; run does
 * nothing but this call.
 */
class ConferenceManagerImpl$37 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnUpdateiHistoryConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$37(ConferenceManagerImpl outer,
			ECConferenceManager.OnUpdateiHistoryConferenceListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onUpdateiHistoryConference(this.error);
	}
}
