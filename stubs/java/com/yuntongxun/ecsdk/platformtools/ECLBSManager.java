package com.yuntongxun.ecsdk.platformtools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the SDK's location service (its map vendor's LBS SDK): the platform
 * LocationManager's last known fix, then its network and GPS updates, until removeListener.
 */
public class ECLBSManager {

    public interface OnLocationGotListener {
        void onLocationGot(float latitude, float longitude, int accuracy, int status, String address,
                           String extra, boolean success);
    }

    private final LocationManager mLocationManager;
    private OnLocationGotListener mListener;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public ECLBSManager(Context context, OnLocationGotListener listener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    public void start() {
        if (mLocationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    report(last);
                }
                if (mListener != null) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or provider: the caller reports without coordinates
        }
    }

    public void removeListener() {
        mListener = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void report(Location location) {
        OnLocationGotListener listener = mListener;
        if (listener != null) {
            listener.onLocationGot((float) location.getLatitude(), (float) location.getLongitude(),
                    (int) location.getAccuracy(), 0, null, location.getProvider(), true);
        }
    }
}
