package com.amazon.trans.storeapp.service;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllCertificates implements X509TrustManager {
	/**
     * Ignore checking a client that should be trusted.
     *
     * @param chain The chain of X509Certificates
     * @param authType The authentication type
     */
	@Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Ignore
    }

    /**
     * Check the server against the platform's default trusted certificates.
     *
     * @param chain The chain of X509Certificates
     * @param authType The authentication type
     */
	@Override
    public final void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
            throws CertificateException {
        AuthenticatedWebService.defaultTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Return the accepted issuers.
     *
     * @return an empty array
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
