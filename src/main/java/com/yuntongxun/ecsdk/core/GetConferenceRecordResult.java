/*
 * Keeps a record-query result code and its raw string; parsing into files by
 * ConferenceParser.getFiles happens inside run(), not at construction, so any parsing cost or
 * failure lands on whichever thread runs it.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class GetConferenceRecordResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnGetConferenceRecordListener listener;
	final int reason;
	final String jsonString;
	GetConferenceRecordResult(final UICallBackHandler o,final ECConferenceManager.OnGetConferenceRecordListener listener, final int reason, final String recordString) {
		this.outer = o;
		this.listener = listener;
		this.reason = reason;
		this.jsonString = recordString;
	}
	
	public void run() {
		listener.onOnGetConferenceRecord(ECSDKUtils.buildError(reason), ConferenceParser.getFiles(jsonString));
	}
}
