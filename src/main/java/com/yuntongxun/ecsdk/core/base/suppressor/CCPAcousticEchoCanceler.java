/*
 * Wraps the platform AcousticEchoCanceler for one AudioRecord. The constructor binds an effect to
 * the record's audio session, and setEnable later switches it on, turning the platform's status
 * code into a boolean.
 */
package com.yuntongxun.ecsdk.core.base.suppressor;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

public class CCPAcousticEchoCanceler implements Suppressor {

	private static final String TAG = ECLogger.getLogger(CCPAcousticEchoCanceler.class);

	/**
	 * Stays null when the device has no echo canceller, and setEnable then returns false without
	 * logging.
	 */
	private AcousticEchoCanceler mAcousticEchoCanceler = null;

	@SuppressLint("NewApi")
	public CCPAcousticEchoCanceler(AudioRecord mAudioRecord) {
		// Checked first so create is only attempted on devices that report the effect.
		if (isAvailable()) {
			mAcousticEchoCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isAvailable() {
		return AcousticEchoCanceler.isAvailable();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean setEnable() {
		try {
			if (mAcousticEchoCanceler != null) {
				int result = mAcousticEchoCanceler.setEnabled(true);
				// 0 means success
				if (result == 0) {
					return true;
				}

				ECLogger.i(TAG, "[setEnable] CCPAcousticEchoCanceler setEnable failed " + result);
			}
		} catch (Exception e) {
			ECLogger.v(TAG, "[setEnable] Enable Error " + e.getLocalizedMessage());
		}
		return false;
	}

}
