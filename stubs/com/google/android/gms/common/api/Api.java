// Stands in for Play services' Api (play-services-base 11.0.4, not served by any registry): names an
// API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
