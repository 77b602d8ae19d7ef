// Stand-in for the Minew beacon SDK (com.minew.beaconset, not served): the adapter's state.
package com.minew.beaconset;

public enum BluetoothState {
    BluetoothStateNotSupported,
    BluetoothStatePowerOff,
    BluetoothStatePowerOn
}
