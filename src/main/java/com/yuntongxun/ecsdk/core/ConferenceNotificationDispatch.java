/*
 * Wraps a conference subscription notification so that run() delivers it to the listener field of
 * the given UICallBackHandler, which is read when run() executes rather than at construction.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceSubscribeNotification;

class ConferenceNotificationDispatch implements Runnable {
	final UICallBackHandler outer;
	final ECConferenceSubscribeNotification inviteNotification;
	ConferenceNotificationDispatch(final UICallBackHandler o, final ECConferenceSubscribeNotification inviteNotification) {
		this.outer = o;
		this.inviteNotification = inviteNotification;
	}
	
	public void run() {
		outer.listener.onReceivedConferenceNotification(inviteNotification);
	}
}
