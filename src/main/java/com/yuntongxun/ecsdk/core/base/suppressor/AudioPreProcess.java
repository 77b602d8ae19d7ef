/*
 * Turns on Android's echo cancellation, automatic gain control and noise suppression for an
 * AudioRecord before capture. One wrapper per effect is built from the record, and each effect is
 * enabled only when its wrapper reports it available. init returns true once these steps finish
 * without an exception, whatever the enable calls reported.
 */
package com.yuntongxun.ecsdk.core.base.suppressor;

import android.media.AudioRecord;
import android.os.Build;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.SDKVersionUtils;

public class AudioPreProcess {

	private static final String TAG = ECLogger.getLogger(AudioPreProcess.class);

	public boolean init(AudioRecord record) {
		try {
			ECLogger.i(TAG, "[AudioPreProcess - init] The current SDK version number " + Build.VERSION.SDK_INT);
			// The audiofx classes need API level 16, so earlier devices return false before any
			// effect is touched.
			if (!SDKVersionUtils.isGreaterorEqual(Build.VERSION_CODES.JELLY_BEAN)) {
				return false;
			}

			if (record == null) {
				ECLogger.i(TAG, "[AudioPreProcess - init] AudioRecord is null");
				return false;
			}

			// A brand of "alps", in any letter case, skips every effect yet still reaches the true
			// return.
			if (!Build.BRAND.equalsIgnoreCase("alps")) {
				CCPAcousticEchoCanceler cancel = new CCPAcousticEchoCanceler(record);
				if (cancel.isAvailable()) {
					cancel.setEnable();
				}
			}

			if (!Build.BRAND.equalsIgnoreCase("alps")) {
				CCPAutomaticGainControl gain = new CCPAutomaticGainControl(record);
				if (gain.isAvailable()) {
					gain.setEnable();
				}
			}

			if (!Build.BRAND.equalsIgnoreCase("alps")) {
				CCPNoiseSuppressor noiseSuppressor = new CCPNoiseSuppressor(record);
				if (noiseSuppressor.isAvailable()) {
					noiseSuppressor.setEnable();
				}
			}
			return true;
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get Exception");
		}
		return false;
	}
}
