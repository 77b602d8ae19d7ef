package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Same listener type and call as the other reject-invitation runnable; instances differ only in
 * the captured error.
 */
class ConferenceManagerImpl$49 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnRejectInvitationListener listener;
	final ECError error;

	ConferenceManagerImpl$49(ConferenceManagerImpl outer,
			ECConferenceManager.OnRejectInvitationListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onRejectResult(this.error);
	}
}
