/*
 * Bundles a JSON string with call-type and event-type integers and, when run, forwards them
 * unchanged to the handler listener's onHandleThreeNotification.
 */
package com.yuntongxun.ecsdk.core;

class ThreeNotificationDispatch implements Runnable {
	final UICallBackHandler outer;
	final String jsonString;
	final int callType;
	final int eventType;
	ThreeNotificationDispatch(final UICallBackHandler o, final String jsonString, final int callType, final int eventType) {
		this.outer = o;
		this.jsonString = jsonString;
		this.callType = callType;
		this.eventType = eventType;
	}

	public void run() {
		outer.listener.onHandleThreeNotification(jsonString, callType, eventType);
	}
}
