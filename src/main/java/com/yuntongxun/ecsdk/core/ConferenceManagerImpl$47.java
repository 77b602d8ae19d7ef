package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * Holds only the listener; run reports an error built from code 170002 and always passes null as
 * the second argument.
 */
class ConferenceManagerImpl$47 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnSetMemberRoleListener listener;

	ConferenceManagerImpl$47(ConferenceManagerImpl outer,
			ECConferenceManager.OnSetMemberRoleListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	public void run() {
		this.listener.onSetMemberRoleResult(ECSDKUtils.buildError(170002),
				null);
	}
}
