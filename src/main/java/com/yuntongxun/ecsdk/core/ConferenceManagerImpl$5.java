package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the app-setting listener; the settings argument is
 * always null, so callers must handle it.
 */
class ConferenceManagerImpl$5 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnConferenceGetAppSettingListener listener;
	final ECError error;

	ConferenceManagerImpl$5(ConferenceManagerImpl outer,
			ECConferenceManager.OnConferenceGetAppSettingListener listener,
			ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onConferenceGetAppSetting(this.error,
				null);
	}
}
