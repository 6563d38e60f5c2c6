// Stands in for Play services' location LocationListener (play-services-location 11.0.4, not served by
// any registry): receives location fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
