/*
 * Captures a conference operation's result code and JSON text so that a later run() hands both to
 * an OnConferenceCommonListener, with the code first turned into an error object by
 * ECSDKUtils.buildError.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class ConferenceCommonResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnConferenceCommonListener listener;
	final int reason;
	final String jsonString;
	ConferenceCommonResult(final UICallBackHandler o,final ECConferenceManager.OnConferenceCommonListener listener, final int Reason, final String JsonString) {
		this.outer = o;
		this.listener = listener;
		this.reason = Reason;
		this.jsonString = JsonString;
	}
	
	public void run() {
		listener.onConferenceCommon(ECSDKUtils.buildError(reason), jsonString);
	}
}
