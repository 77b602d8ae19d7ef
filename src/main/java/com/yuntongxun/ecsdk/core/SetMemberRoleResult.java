/*
 * Holds a set-member-role result code and JSON reply; run() passes the code through
 * ECSDKUtils.buildError and gives the listener the JSON string unparsed.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class SetMemberRoleResult implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceManager.OnSetMemberRoleListener listener;
	final int code;
	final String jsonString;
	SetMemberRoleResult(final UICallBackHandler o,final ECConferenceManager.OnSetMemberRoleListener listener,final int code,final String jsonString) {
		this.outer = o;
		this.listener = listener;
		this.code = code;
		this.jsonString = jsonString;
	}
	
	public void run() {
		listener.onSetMemberRoleResult(ECSDKUtils.buildError(code), jsonString);
	}
}
