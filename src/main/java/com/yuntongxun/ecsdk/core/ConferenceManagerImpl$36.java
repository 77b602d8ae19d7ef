package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Same listener type and call as the other whiteboard runnable; only the captured error differs
 * between instances.
 */
class ConferenceManagerImpl$36 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnStartOrStopWhiteboardListener listener;
	final ECError error;

	ConferenceManagerImpl$36(ConferenceManagerImpl outer,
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
