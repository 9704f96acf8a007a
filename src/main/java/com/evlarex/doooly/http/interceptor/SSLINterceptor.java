/*
 * Looks up the platform's default TrustManagerFactory and takes the first X509TrustManager it
 * offers. Every client, server and issuer query is then forwarded to that manager, so this class
 * adds no rules of its own. Any failure during lookup becomes an IllegalStateException in the
 * constructor.
 */
package com.evlarex.doooly.http.interceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificates with the platform's default trust store.
 */
public class SSLINterceptor implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;

    public SSLINterceptor() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The factory may return managers of several kinds. The loop keeps the first X509 one
            // and stops there.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            // An empty array, or one with no X509 manager, leaves found null. That case is
            // reported here instead of failing later with a NullPointerException on the first
            // check.
            if (found == null) {
                throw new IllegalStateException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain is not trusted. The exception
        // propagates unchanged, which makes the TLS handshake fail.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
