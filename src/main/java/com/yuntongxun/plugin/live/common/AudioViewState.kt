/*
 * Immutable snapshot of the selected audio device and the available devices.
 */
package com.yuntongxun.plugin.live.common

import com.yuntongxun.ecsdk.audioswitch.selection.AudioDevice

data class AudioViewState(val selectedDevice: AudioDevice? = null,
                          val availableAudioDevices: List<AudioDevice>? = null)
