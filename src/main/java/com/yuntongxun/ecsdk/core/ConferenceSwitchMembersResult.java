/*
 * Keeps only a switch-members result code; run() turns it into an error object with
 * ECSDKUtils.buildError and passes that alone to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class ConferenceSwitchMembersResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnConferenceSwitchMembersListener listener;
	final int reason;


	ConferenceSwitchMembersResult(final UICallBackHandler o,final ECConferenceManager.OnConferenceSwitchMembersListener listener, final int reason) {
		this.outer = o;
		this.listener = listener;
		this.reason = reason;
	}



	public void run() {
		listener.onResult(ECSDKUtils.buildError(reason));
	}
}
