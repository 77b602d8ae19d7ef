// Stand-in for the Minew beacon SDK (com.minew.beaconset, not served): a device seen by the LE scan.
package com.minew.beaconset;

public class MinewBeacon {

    private final String macAddress;

    MinewBeacon(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
