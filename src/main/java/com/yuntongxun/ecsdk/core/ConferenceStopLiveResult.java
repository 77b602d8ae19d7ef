/*
 * Stores a stop-live result code and conference value; run() converts the code through
 * ECSDKUtils.buildError and reports both to the OnConferenceStopLiveListener, which must not be
 * null.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class ConferenceStopLiveResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnConferenceStopLiveListener listener;
	final int reason;
	final String conf;

	ConferenceStopLiveResult(final UICallBackHandler o,final ECConferenceManager.OnConferenceStopLiveListener listener, final int reason, final String conf) {
		this.outer = o;
		this.listener = listener;
		this.reason = reason;
		this.conf = conf;
	}



	public void run() {
		listener.onResult(ECSDKUtils.buildError(reason), conf);
	}
}
