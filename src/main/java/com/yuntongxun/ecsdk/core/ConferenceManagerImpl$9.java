package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the conditional-list callback; the result argument
 * is always null, never an empty list.
 */
class ConferenceManagerImpl$9 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnGetConferenceListWithCondition listener;
	final ECError error;

	ConferenceManagerImpl$9(ConferenceManagerImpl outer,
			ECConferenceManager.OnGetConferenceListWithCondition listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.OnGetConferenceListWithCondition(this.error,
				null);
	}
}
