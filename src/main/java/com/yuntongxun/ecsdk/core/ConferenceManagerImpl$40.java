package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the update-abstract callback; the second argument is
 * always null, so listeners must handle it.
 */
class ConferenceManagerImpl$40 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnUpdateConferenceAbstractListener listener;
	final ECError error;

	ConferenceManagerImpl$40(ConferenceManagerImpl outer,
			ECConferenceManager.OnUpdateConferenceAbstractListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onUpdateConferenceAbstract(this.error, null);
	}
}
