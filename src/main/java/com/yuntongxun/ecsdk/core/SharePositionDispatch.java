/*
 * Carries a shared-position message string to the handler's listener when run() is called.
 */
package com.yuntongxun.ecsdk.core;

class SharePositionDispatch implements Runnable {
	final UICallBackHandler outer;
	final String msg;
	SharePositionDispatch(final UICallBackHandler o, final String msg) {
		this.outer = o;
		this.msg = msg;

	}
	
	public void run() {
		outer.listener.onReceiveSharePosition(msg);
	}
}
