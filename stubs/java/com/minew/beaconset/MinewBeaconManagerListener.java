// Stand-in for the Minew beacon SDK (com.minew.beaconset, not served): scan callbacks.
package com.minew.beaconset;

import java.util.List;

public interface MinewBeaconManagerListener {
    void onAppearBeacons(List<MinewBeacon> minewBeacons);

    void onDisappearBeacons(List<MinewBeacon> minewBeacons);

    void onRangeBeacons(List<MinewBeacon> minewBeacons);

    void onUpdateBluetoothState(BluetoothState bluetoothState);
}
