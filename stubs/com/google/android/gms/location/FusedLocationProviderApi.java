// Stands in for Play services' FusedLocationProviderApi (play-services-location 11.0.4, not served by
// any registry): location updates for a connected GoogleApiClient.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
