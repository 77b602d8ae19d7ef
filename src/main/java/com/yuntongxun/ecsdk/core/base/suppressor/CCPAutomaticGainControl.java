/*
 * Wraps the platform AutomaticGainControl for one AudioRecord. The constructor creates the effect
 * on the record's audio session when the device supports it, and setEnable turns it on, treating
 * only a status of 0 as success.
 */
package com.yuntongxun.ecsdk.core.base.suppressor;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.AutomaticGainControl;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

public class CCPAutomaticGainControl implements Suppressor {

	private static final String TAG = ECLogger.getLogger(CCPAutomaticGainControl.class);
	
	/**
	 * Null when gain control is unavailable, which makes setEnable return false.
	 */
	private AutomaticGainControl  mAutomaticGainControl = null;
	
	@SuppressLint("NewApi")
	public CCPAutomaticGainControl(AudioRecord mAudioRecord) {
        if (isAvailable()) {
             mAutomaticGainControl = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
        }
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean isAvailable() {
		return AutomaticGainControl.isAvailable();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean setEnable() {
		try {
			if (mAutomaticGainControl != null) {
				int result = mAutomaticGainControl.setEnabled(true);
				// 0 means success
				if (result == 0) {
					return true;
				}
				ECLogger.i(TAG, "[setEnable] CCPAutomaticGainControl setEnable failed " + result);
			}
		} catch (Exception e) {
			ECLogger.v(TAG, "[setEnable] Enable Error " + e.getLocalizedMessage());
		}
		return false;
	}

}
