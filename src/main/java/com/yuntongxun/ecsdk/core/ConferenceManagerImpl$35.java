package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the whiteboard start-or-stop callback; fields are
 * fixed at construction.
 */
class ConferenceManagerImpl$35 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnStartOrStopWhiteboardListener listener;
	final ECError error;

	ConferenceManagerImpl$35(ConferenceManagerImpl outer,
			ECConferenceManager.OnStartOrStopWhiteboardListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onStartOrStop(this.error);
	}
}
