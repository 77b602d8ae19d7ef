package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the reject-invitation callback; fields are fixed once
 * at construction.
 */
class ConferenceManagerImpl$48 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnRejectInvitationListener listener;
	final ECError error;

	ConferenceManagerImpl$48(ConferenceManagerImpl outer,
			ECConferenceManager.OnRejectInvitationListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onRejectResult(this.error);
	}
}
