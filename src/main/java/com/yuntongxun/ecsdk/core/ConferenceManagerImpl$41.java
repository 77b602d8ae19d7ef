package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that passes the captured error to the send-command callback; fields are final and set
 * only in the constructor.
 */
class ConferenceManagerImpl$41 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceSendCmdListener listener;
	final ECError error;

	ConferenceManagerImpl$41(ConferenceManagerImpl outer,
			ECConferenceManager.OnConferenceSendCmdListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onConferenceSendCmd(this.error);
	}
}
