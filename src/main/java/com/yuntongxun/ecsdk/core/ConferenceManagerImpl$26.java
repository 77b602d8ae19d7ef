package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the cancel-publish-voice callback; listener and error
 * are set once and never replaced.
 */
class ConferenceManagerImpl$26 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnCancelPublishVoiceInConferenceListener listener;
	final ECError error;

	ConferenceManagerImpl$26(ConferenceManagerImpl outer,
			ECConferenceManager.OnCancelPublishVoiceInConferenceListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onCancelPublishVoiceInConference(this.error);
	}
}
