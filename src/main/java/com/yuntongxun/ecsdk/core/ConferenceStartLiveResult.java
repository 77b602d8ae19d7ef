/*
 * Stores a start-live result code with its conference and data strings; run() builds the error
 * from the code via ECSDKUtils.buildError and calls the OnConferebceStartLiveListener, which must
 * be non-null.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class ConferenceStartLiveResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnConferebceStartLiveListener listener;
	final int reason;
	final String conf;
	final String data;

	ConferenceStartLiveResult(final UICallBackHandler o,final ECConferenceManager.OnConferebceStartLiveListener listener, final int reason, final String conf, final String data) {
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
