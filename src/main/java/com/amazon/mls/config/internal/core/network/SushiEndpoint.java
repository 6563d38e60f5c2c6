package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.net.MalformedURLException;
import java.net.URL;

public enum SushiEndpoint {
    NA("events-na.example", "na"),
    EU("events-eu.example", "eu"),
    FE("events-fe.example", "fe"),
    CN("events-cn.example", "cn");

    private static final String PROTOCOL = "https";
    private static final int PORT = 443;
    private static final String PATH_PREFIX = "/1/events/";

    public static SushiEndpoint getEndpointFromRegion(final Region region) {
        switch (region) {
            case NA:
                return NA;
            case EU:
                return EU;
            case FE:
                return FE;
            case CN:
                return CN;
            // Any Region constant not listed above falls back to the NA endpoint.
            default:
                return NA;
        }
    }

    private final String endpoint;
    private final String region;

    SushiEndpoint(final String endpoint, final String region) {
        this.endpoint = endpoint;
        this.region = region;
    }

    public final String getEndpoint() {
        return endpoint;
    }

    public final int getPort() {
        return PORT;
    }

    public final String getProtocol() {
        return PROTOCOL;
    }

    public final String getRegion() {
        return region;
    }

    public final URL getURL(final String sourceGroup) throws MalformedURLException {
        return new URL(PROTOCOL, endpoint, PORT, PATH_PREFIX + sourceGroup);
    }

}
