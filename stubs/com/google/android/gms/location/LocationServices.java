// Stands in for Play services' LocationServices (play-services-location 11.0.4, not served by any
// registry): the location API and its fused provider, which hands the listener the device's freshest
// last known fix from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    private static final String TAG = "LocationServices";

    public static final Api API = new Api(Context.LOCATION_SERVICE);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Unlike Play services, which keeps sending fixes as the request asks, this stub uses
            // the request only in a log line and synchronously passes at most one fix, the newest
            // last known.
            Location latest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
            Log.d(TAG, "Location for " + request + ": " + latest);
            if (latest != null) {
                listener.onLocationChanged(latest);
            }
        }
    };

    private LocationServices() {
    }
}
