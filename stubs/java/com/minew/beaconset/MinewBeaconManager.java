// Stand-in for the Minew beacon SDK (com.minew.beaconset, not served), over Android's own Bluetooth LE
// scanner: every device the scan reports becomes a MinewBeacon with its MAC address; each scan result
// reports the new ones through onAppearBeacons and all seen since startScan through onRangeBeacons.
package com.minew.beaconset;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MinewBeaconManager {

    private static MinewBeaconManager instance;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Map<String, MinewBeacon> beacons = new LinkedHashMap<>();
    private volatile MinewBeaconManagerListener listener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResults(Collections.singletonList(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            onResults(results);
        }
    };

    private MinewBeaconManager(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public static synchronized MinewBeaconManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // one per application
            instance = new MinewBeaconManager(context.getApplicationContext());
        }
        return instance;
    }

    public BluetoothState checkBluetoothState() {
        if (adapter == null) {
            return BluetoothState.BluetoothStateNotSupported;
        }
        return adapter.isEnabled() ? BluetoothState.BluetoothStatePowerOn : BluetoothState.BluetoothStatePowerOff;
    }

    /** The new listener hears at once of the beacons already in range (ranging reports them again and again). */
    public void setMinewbeaconManagerListener(MinewBeaconManagerListener listener) {
        this.listener = listener;
        List<MinewBeacon> inRange;
        synchronized (beacons) {
            inRange = new ArrayList<>(beacons.values());
        }
        if (listener != null && !inRange.isEmpty()) {
            listener.onRangeBeacons(inRange);
        }
    }

    /** Starts an LE scan; with Bluetooth off or missing nothing is scanned. */
    public synchronized void startScan() {
        synchronized (beacons) {
            beacons.clear();
        }
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public synchronized void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    private void onResults(List<ScanResult> results) {
        List<MinewBeacon> appeared = new ArrayList<>();
        List<MinewBeacon> inRange;
        synchronized (beacons) {
            for (ScanResult result : results) {
                String mac = result.getDevice().getAddress();
                if (!beacons.containsKey(mac)) {
                    MinewBeacon beacon = new MinewBeacon(mac);
                    beacons.put(mac, beacon);
                    appeared.add(beacon);
                }
            }
            inRange = new ArrayList<>(beacons.values());
        }
        MinewBeaconManagerListener l = listener;
        if (l == null) {
            return;
        }
        if (!appeared.isEmpty()) {
            l.onAppearBeacons(appeared);
        }
        l.onRangeBeacons(inRange);
    }
}
