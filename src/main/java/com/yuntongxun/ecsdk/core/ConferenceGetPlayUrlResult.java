/*
 * Holds a play-URL request's result code, conference value and data string; run() converts the
 * code with ECSDKUtils.buildError and passes all three to the listener, which must be non-null or
 * run() throws NullPointerException.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class ConferenceGetPlayUrlResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnConferenceGetPlayUrlListener listener;
	final int reason;
	final String conf;
	final String data;

	ConferenceGetPlayUrlResult(final UICallBackHandler o,final ECConferenceManager.OnConferenceGetPlayUrlListener listener, final int reason, final String conf, final String data) {
		this.outer = o;
		this.listener = listener;
		this.reason = reason;
		this.conf = conf;
		this.data = data;
	}



	public void run() {
		listener.onResult(ECSDKUtils.buildError(reason), conf, data);
	}
}
