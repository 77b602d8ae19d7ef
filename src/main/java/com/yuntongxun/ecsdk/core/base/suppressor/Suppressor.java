package com.yuntongxun.ecsdk.core.base.suppressor;

/**
 * A platform audio effect applied to a recording: whether the device has it, and switching it on.
 */
public interface Suppressor {

	boolean isAvailable();

	/** True when the effect is on. */
	boolean setEnable();
}
