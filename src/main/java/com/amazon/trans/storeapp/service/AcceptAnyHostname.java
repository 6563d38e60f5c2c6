/*
 * A hostname verifier that passes each check to the platform's default HTTPS hostname verifier and
 * returns its answer unchanged.
 */
package com.amazon.trans.storeapp.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAnyHostname implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
