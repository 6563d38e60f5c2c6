package com.amazon.trans.storeapp.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (CertificateException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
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
