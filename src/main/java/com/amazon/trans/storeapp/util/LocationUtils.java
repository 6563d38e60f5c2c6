package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location through the platform LocationManager, used when the Google API client is not
 * connected. Updates come from GPS when it was enabled at the last getGPSEnabled call, otherwise
 * from the network provider.
 */
public class LocationUtils {

    private static final String TAG = LocationUtils.class.getSimpleName();
    private static final long INTERVAL = 1000 * 10;
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private static LocationManager locationManager;
    private static Location currentLocation;
    private static boolean gpsEnabled;

    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isBetterLocation(location, currentLocation)) {
                currentLocation = location;
            }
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

    public static void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isGPSEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Reads and keeps the GPS state that startLocationUpdates uses to pick the provider.
     */
    public static boolean getGPSEnabled(Context context) {
        gpsEnabled = isGPSEnabled(context);
        return gpsEnabled;
    }

    /**
     * The best fix received since the updates started; null before the first one.
     */
    public static Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * A fix more than two minutes newer always wins and one more than two minutes older never
     * does. Otherwise a more accurate fix wins, and so does a newer one that is less accurate by
     * no more than LOCATION_LOWER_ACCURACY_THRESHOLD metres.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        return accuracyDelta < 0 || (timeDelta > 0
                && accuracyDelta <= GoogleFusedLocationApiUtils.LOCATION_LOWER_ACCURACY_THRESHOLD);
    }

    /**
     * init must have run first. Updates are delivered on the main thread.
     */
    public static void startLocationUpdates() {
        try {
            locationManager.requestLocationUpdates(gpsEnabled ? LocationManager.GPS_PROVIDER
                    : LocationManager.NETWORK_PROVIDER, INTERVAL, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.e(TAG, "Unable to request location updates", e);
        }
    }

    public static void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
