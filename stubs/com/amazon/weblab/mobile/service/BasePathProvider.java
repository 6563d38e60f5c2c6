// Stand-in for the weblab client library's BasePathProvider: the base URL of the weblab service for an endpoint.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

final class BasePathProvider {

    /** The marketplace goes into the query of each request, so the base path depends on the endpoint alone. */
    String getBasePath(String marketplaceId, MobileWeblabServiceEndpoint endpoint) {
        return endpoint.getBaseUrl();
    }
}
