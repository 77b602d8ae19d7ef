/*
 * Keeps a summary-query result code and raw JSON; run() converts the code with
 * ECSDKUtils.buildError and parses the JSON with ConferenceParser.getSummary only at that moment,
 * then hands both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class GetConferenceSummaryResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnGetConferenceSummaryListener listener;
	final int reason;
	final String jsonString;
	GetConferenceSummaryResult(final UICallBackHandler o,final ECConferenceManager.OnGetConferenceSummaryListener listener, final int reason, final String jsonString) {
		this.outer = o;
		this.listener = listener;
		this.reason = reason;
		this.jsonString = jsonString;
	}
	
	public void run() {
		listener.onGetConferenceSummary(ECSDKUtils.buildError(reason), ConferenceParser.getSummary(jsonString));
	}
}
