/*
 * Wraps an AudioDeviceSelector and publishes its device list and current selection as LiveData.
 * onStart registers a listener that copies each reported list and selection into the state, and
 * onStop stops the selector. processInput routes view events to selecting, activating or
 * deactivating a device. getSelectAudioDevice reads the latest state and turns it into a selection
 * event using a fixed preference order.
 */
package com.yuntongxun.plugin.live.common

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yuntongxun.ecsdk.audioswitch.selection.AudioDevice
import com.yuntongxun.ecsdk.audioswitch.selection.AudioDeviceSelector

class RoomAudioDeviceEvent(context: Context) {

    private val audioDeviceSelector = AudioDeviceSelector(context)
    /**
     * Written only in this class; callers get the read-only view through getAudioViewState.
     */
    private val mutableAudioViewState = MutableLiveData<AudioViewState>()
    private val audioViewState: LiveData<AudioViewState> = mutableAudioViewState

    init {
        // Seeded with an empty state so withState finds a value before the first selector callback
        // arrives.
        mutableAudioViewState.value = AudioViewState()
    }

    fun onStart() {
        audioDeviceSelector.start { audioDevices, selectedAudioDevice ->
            updateState {
                // Positional copy: the selected device fills selectedDevice and the list fills
                // availableAudioDevices.
                it.copy(selectedAudioDevice, audioDevices)
            }
        }
    }

    fun onStop() {
        audioDeviceSelector.stop()
    }

    fun processInput(viewEvent: RoomViewEvent) {
        when (viewEvent) {
            is RoomViewEvent.SelectAudioDevice -> selectAudioDevice(viewEvent.device)
            RoomViewEvent.ActivateAudioDevice -> audioDeviceSelector.activate()
            RoomViewEvent.DeactivateAudioDevice -> audioDeviceSelector.deactivate()
        }
    }

    fun getAudioViewState(): LiveData<AudioViewState> {
        return audioViewState
    }

    /**
     * Prefers the speakerphone only when speaker is true, then a Bluetooth headset, a wired
     * headset and the earpiece. For example, speaker false with [Earpiece, WiredHeadset] yields
     * the wired headset. Returns null when no list has been reported yet or nothing matches. The
     * event is only built here; the caller must pass it to processInput.
     */
    fun getSelectAudioDevice(speaker: Boolean) : RoomViewEvent.SelectAudioDevice? {
        audioViewState.value?.availableAudioDevices?.let {
            if (speaker) {
                val speakerIndex = hasSpeakerphone(it)
                if (speakerIndex >= 0) {
                    return RoomViewEvent.SelectAudioDevice(it[speakerIndex])
                }
            }
            val bluetoothHeadsetIndex = hasBluetoothHeadset(it)
            if (bluetoothHeadsetIndex >= 0) {
                return RoomViewEvent.SelectAudioDevice(it[bluetoothHeadsetIndex])
            }
            val wiredHeadsetIndex = hasWiredHeadset(it)
            if (wiredHeadsetIndex >= 0) {
                return RoomViewEvent.SelectAudioDevice(it[wiredHeadsetIndex])
            }
            val earpieceIndex = hasEarpiece(it)
            if (earpieceIndex >= 0) {
                return RoomViewEvent.SelectAudioDevice(it[earpieceIndex])
            }
        }
        return null
    }

    /**
     * Returns the index of the first wired headset, or -1 if there is none; the other three
     * helpers follow the same pattern.
     */
    private fun hasWiredHeadset(audioDevices: List<AudioDevice>): Int {
        for (audioDevice in audioDevices) {
            if (audioDevice is AudioDevice.WiredHeadset) {
                return audioDevices.indexOf(audioDevice)
            }
        }
        return -1
    }

    private fun hasBluetoothHeadset(audioDevices: List<AudioDevice>): Int {
        for (audioDevice in audioDevices) {
            if (audioDevice is AudioDevice.BluetoothHeadset) {
                return audioDevices.indexOf(audioDevice)
            }
        }
        return -1
    }

    private fun hasEarpiece(audioDevices: List<AudioDevice>): Int {
        for (audioDevice in audioDevices) {
            if (audioDevice is AudioDevice.Earpiece) {
                return audioDevices.indexOf(audioDevice)
            }
        }
        return -1
    }

    private fun hasSpeakerphone(audioDevices: List<AudioDevice>): Int {
        for (audioDevice in audioDevices) {
            if (audioDevice is AudioDevice.Speakerphone) {
                return audioDevices.indexOf(audioDevice)
            }
        }
        return -1
    }

    /**
     * Applies action to the current state and stores the result with setValue, which LiveData
     * requires to run on the main thread.
     */
    private fun updateState(action: (state: AudioViewState) -> AudioViewState) = withState {
        mutableAudioViewState.value = action(it)
    }

    private fun <R> withState(action: (state: AudioViewState) -> R): R {
        val state = mutableAudioViewState.value
                ?: throw IllegalStateException("ViewState can never be null")
        return action(state)
    }

    private fun selectAudioDevice(device: AudioDevice) {
        audioDeviceSelector.selectDevice(device)
    }
}
