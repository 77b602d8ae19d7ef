package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the abstract-list listener; the list argument is
 * always null, never empty.
 */
class ConferenceManagerImpl$38 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnGetConferenceAbstractListListener listener;
	final ECError error;

	ConferenceManagerImpl$38(ConferenceManagerImpl outer,
			ECConferenceManager.OnGetConferenceAbstractListListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onGetConferenceAbstractList(this.error, null);
	}
}
