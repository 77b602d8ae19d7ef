/*
 * Switches on the platform noise suppressor for one AudioRecord's audio session. The constructor
 * creates the effect only when the device reports one, and setEnable then turns it on, returning
 * true only on a zero status.
 */
package com.yuntongxun.ecsdk.core.base.suppressor;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.NoiseSuppressor;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Wraps the platform noise suppressor for the audio session of one AudioRecord.
 */
public class CCPNoiseSuppressor implements Suppressor {

	private static final String TAG = ECLogger.getLogger(CCPNoiseSuppressor.class);

	private NoiseSuppressor mNoiseSuppressor = null;

	@SuppressLint("NewApi")
	public CCPNoiseSuppressor(AudioRecord mAudioRecord) {
		if (isAvailable()) {
			// Without an available suppressor the field stays null, so setEnable returns false.
			mNoiseSuppressor = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isAvailable() {
		return NoiseSuppressor.isAvailable();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean setEnable() {
		try {
			if (mNoiseSuppressor != null) {
				int result = mNoiseSuppressor.setEnabled(true);
				// 0 means success
				if (result == 0) {
					return true;
				}

				ECLogger.i(TAG, "[setEnable] CCPNoiseSuppressor setEnable failed " + result);
			}
		} catch (Exception e) {
			// A failure here is logged and reported as false rather than thrown to the caller.
			ECLogger.v(TAG, "[setEnable] Enable Error " + e.getLocalizedMessage());
		}
		return false;
	}

}
