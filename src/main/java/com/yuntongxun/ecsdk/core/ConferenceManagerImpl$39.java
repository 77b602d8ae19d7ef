package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the delete-abstract callback; listener and error are
 * set once at construction.
 */
class ConferenceManagerImpl$39 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnDeleteConferenceAbstractListener listener;
	final ECError error;

	ConferenceManagerImpl$39(ConferenceManagerImpl outer,
			ECConferenceManager.OnDeleteConferenceAbstractListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onDeleteConferenceAbstract(this.error);
	}
}
