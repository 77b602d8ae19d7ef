package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that hands the captured error to the listener's voice-publish callback; all fields are
 * fixed at construction.
 */
class ConferenceManagerImpl$25 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnPublishVoiceInConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$25(ConferenceManagerImpl outer,
			ECConferenceManager.OnPublishVoiceInConferenceListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onPublishVoiceInConference(this.error);
	}
}
