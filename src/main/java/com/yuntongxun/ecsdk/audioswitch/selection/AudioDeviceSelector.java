/*
 * Discovery and routing meet in enumerateDevices. The headset broadcasts, start and selectDevice
 * all call it to rebuild the list, drop a vanished user choice, pick the selected device, reroute
 * when active and report to the listener. activate and deactivate bracket the AudioManager
 * changes, and route with stopBluetoothSco keeps SCO started at most once.
 */
package com.yuntongxun.ecsdk.audioswitch.selection;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Lists the audio outputs present (Bluetooth headset, wired headset, earpiece, speakerphone, in
 * that order of preference), follows headsets being plugged in and out, and routes call audio
 * through Android's AudioManager to the device the user chose, or else to the preferred one.
 * Routing only happens between activate and deactivate; deactivate puts back the audio mode and
 * speaker state found at activate. Call it on the main thread: the listener is called there.
 */
public class AudioDeviceSelector {

    private static final String TAG = ECLogger.getLogger(AudioDeviceSelector.class);

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Takes the device list and the selected device. It is null before start and after stop, and
     * changes go unreported then.
     */
    private Function2<List<AudioDevice>, AudioDevice, Unit> listener;
    /**
     * Empty until the first enumeration, then always an unmodifiable list ending with
     * Speakerphone.
     */
    private List<AudioDevice> availableDevices = Collections.emptyList();
    private AudioDevice userSelectedDevice;
    private AudioDevice selectedDevice;
    /**
     * Prevents registering twice, and prevents unregistering a receiver that was never registered,
     * which unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private boolean active;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    /**
     * Keeps startBluetoothSco and stopBluetoothSco paired: route starts SCO at most once, and
     * stopBluetoothSco acts only if SCO was started.
     */
    private boolean bluetoothScoStarted;

    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ECLogger.d(TAG, "audio device change %s", intent.getAction());
            enumerateDevices();
        }
    };

    /**
     * Focus changes are ignored, but this same instance must go to abandonAudioFocus to release
     * the request made in activate.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };

    public AudioDeviceSelector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts listening for devices; the listener gets the device list and the selected device now and on every change. */
    public void start(Function2<List<AudioDevice>, AudioDevice, Unit> listener) {
        this.listener = listener;
        // Calling start again only swaps the listener and re-reports; the receiver stays
        // registered once.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(deviceReceiver, filter);
            receiverRegistered = true;
        }
        enumerateDevices();
    }

    public void stop() {
        deactivate();
        if (receiverRegistered) {
            context.unregisterReceiver(deviceReceiver);
            receiverRegistered = false;
        }
        listener = null;
    }

    /** Takes audio focus, switches to call mode and routes to the selected device. */
    public void activate() {
        if (!active) {
            // Mode and speaker state are captured only on the first activate. A second call
            // therefore cannot save MODE_IN_COMMUNICATION as the state to restore; later calls
            // only reroute.
            savedAudioMode = audioManager.getMode();
            savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            active = true;
        }
        route(selectedDevice);
    }

    public void deactivate() {
        if (!active) {
            return;
        }
        // SCO is stopped before the saved speaker state and mode are put back.
        stopBluetoothSco();
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(focusListener);
        active = false;
    }

    /** The device stays chosen while it is present; when it goes, the preferred device is taken. */
    public void selectDevice(AudioDevice device) {
        userSelectedDevice = device;
        enumerateDevices();
    }

    private void enumerateDevices() {
        List<AudioDevice> devices = new ArrayList<>();
        String bluetoothName = null;
        boolean wired = false;
        // The earpiece flag starts from the telephony feature. On API 23 and up, a built-in
        // earpiece output also sets it; below 23, no Bluetooth entry is ever listed.
        boolean earpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                switch (info.getType()) {
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        // Only one Bluetooth entry is kept. With several SCO outputs the last one
                        // seen names it, and a null product name becomes the text "null".
                        bluetoothName = String.valueOf(info.getProductName());
                        break;
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        wired = true;
                        break;
                    case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                        earpiece = true;
                        break;
                    default:
                        break;
                }
            }
        } else {
            wired = audioManager.isWiredHeadsetOn();
        }
        if (bluetoothName != null) {
            devices.add(new AudioDevice.BluetoothHeadset(bluetoothName));
        }
        if (wired) {
            devices.add(new AudioDevice.WiredHeadset());
        }
        if (earpiece) {
            devices.add(new AudioDevice.Earpiece());
        }
        // Speakerphone is always added, so the list is never empty and devices.get(0) below cannot
        // fail.
        devices.add(new AudioDevice.Speakerphone());

        // contains uses AudioDevice.equals, which compares kind and name, so a Bluetooth headset
        // with a different name does not keep an earlier choice.
        if (userSelectedDevice != null && !devices.contains(userSelectedDevice)) {
            userSelectedDevice = null;
        }
        availableDevices = Collections.unmodifiableList(devices);
        // Example: with a headset named A and a wired headset on a phone, the list is
        // [BluetoothHeadset(A), WiredHeadset, Earpiece, Speakerphone] and BluetoothHeadset(A) is
        // selected. If the user picked Speakerphone, it stays selected across plugging and
        // unplugging.
        selectedDevice = userSelectedDevice != null ? userSelectedDevice : devices.get(0);
        if (active) {
            route(selectedDevice);
        }
        ECLogger.d(TAG, "audio devices %s selected %s", availableDevices, selectedDevice);
        if (listener != null) {
            listener.invoke(availableDevices, selectedDevice);
        }
    }

    private void route(AudioDevice device) {
        if (device == null) {
            return;
        }
        if (device instanceof AudioDevice.BluetoothHeadset) {
            // The speaker is turned off first so audio can go to the headset. SCO is started only
            // once, even though route runs on every device change while active.
            audioManager.setSpeakerphoneOn(false);
            if (!bluetoothScoStarted) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                bluetoothScoStarted = true;
            }
            return;
        }
        stopBluetoothSco();
        // WiredHeadset and Earpiece both just turn the speaker off and leave the platform to
        // choose between them; only Speakerphone turns it on.
        audioManager.setSpeakerphoneOn(device instanceof AudioDevice.Speakerphone);
    }

    private void stopBluetoothSco() {
        if (bluetoothScoStarted) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            bluetoothScoStarted = false;
        }
    }
}
