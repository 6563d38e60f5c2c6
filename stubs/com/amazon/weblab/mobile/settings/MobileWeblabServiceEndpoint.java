// Stand-in for the weblab client library's MobileWeblabServiceEndpoint. The real service hosts are not part of
// this project: each endpoint's base URL is read from the system property "weblab.endpoint.<name>" (for example
// weblab.endpoint.prod) and is https://localhost when the property is not set.
package com.amazon.weblab.mobile.settings;

import java.util.Locale;

public enum MobileWeblabServiceEndpoint {
    PROD,
    GAMMA;

    public String getBaseUrl() {
        return System.getProperty("weblab.endpoint." + name().toLowerCase(Locale.US), "https://localhost");
    }
}
