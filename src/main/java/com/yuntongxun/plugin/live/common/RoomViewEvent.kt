/*
 * Events a view sends to pick an audio device or to activate or deactivate the selector.
 */
package com.yuntongxun.plugin.live.common

import com.yuntongxun.ecsdk.audioswitch.selection.AudioDevice

sealed class RoomViewEvent {
    data class SelectAudioDevice(val device: AudioDevice) : RoomViewEvent()
    object ActivateAudioDevice : RoomViewEvent()
    object DeactivateAudioDevice : RoomViewEvent()
}
