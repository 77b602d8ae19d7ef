package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;

/**
 * Runnable that reports the captured error to the room-list listener; the list argument is always
 * null, not an empty list.
 */
class ConferenceManagerImpl$7 implements Runnable {

	final ConferenceManagerImpl outer;
	final ECConferenceManager.OnGetConferenceRoomListListener listener;
	final ECError error;

	ConferenceManagerImpl$7(ConferenceManagerImpl outer,
			ECConferenceManager.OnGetConferenceRoomListListener listener, ECError error) {
		this.outer = outer;
		this.listener = listener;
		this.error = error;
	}

	public void run() {
		this.listener.onGetConferenceRoomList(this.error, null);
	}
}
