/*
 * Installs two process-wide defaults for HttpsURLConnection. One is a TLS socket factory whose
 * only trust manager forwards every chain check to the platform's default X509 manager. The other
 * is a hostname verifier that forwards to the verifier that existed when the class loaded. The
 * platform manager is looked up on the first check and cached. If it cannot be found, checks fail
 * with CertificateException and the issuer list is empty. Only connections created after
 * useSystemVerification pick up these defaults.
 */
package com.garrero.cys.cysapp.model.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that passes every chain check to the platform's default X509 trust manager.
 * useSystemVerification() installs it process-wide.
 */
public class SystemTrustManager implements X509TrustManager {

    /**
     * Filled once by useSystemVerification; every SSLContext it creates shares this same array.
     */
    private static TrustManager[] trustManagers;
    /**
     * Empty array returned when the platform manager cannot be obtained.
     */
    private static final X509Certificate[] ACCEPTED_ISSUERS = new X509Certificate[0];
    /**
     * Captured at class load, before useSystemVerification() replaces the default verifier. This lets the
     * installed wrapper delegate to the platform verifier instead of to itself.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * volatile so a manager cached on one thread is seen by others. A race only costs a repeated
     * factory lookup.
     */
    private volatile X509TrustManager defaultTrustManager;

    /**
     * Looks up and caches the default X509 manager. Lookup failures come back as
     * CertificateException, and so does a factory that offers no X509TrustManager.
     */
    private X509TrustManager defaultTrustManager() throws CertificateException {
        // The field is read once into a local so that the null check and the return see the same
        // value.
        X509TrustManager tm = defaultTrustManager;
        if (tm != null) {
            return tm;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is cached and used; any others are
            // ignored.
            for (TrustManager candidate : factory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    // Cached only on success, so a failed lookup is tried again on the next check.
                    defaultTrustManager = (X509TrustManager) candidate;
                    return defaultTrustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so the failure keeps the checked exception type that the X509 check methods
            // declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains go to the same platform manager, so this class adds no trust rule of its
        // own.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain the platform rejects raises CertificateException here, which fails the
        // handshake.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an
            // empty issuer list.
            return ACCEPTED_ISSUERS;
        }
    }

    /**
     * 使用系统默认的证书及主机名校验
     */
    public static void useSystemVerification() {
        // Every call installs a new wrapper, and each one forwards to the verifier captured at
        // class load.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        });

        // The trust manager array is built once; later calls reuse the same instance.
        if (trustManagers == null) {
            synchronized (SystemTrustManager.class) {
                if (trustManagers == null) {
                    // Only one SystemTrustManager is shared, so its cached platform manager is
                    // looked up once for all connections.
                    trustManagers = new TrustManager[] { new SystemTrustManager() };
                }
            }
        }

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered in the handshake.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        //noinspection ConstantConditions,ConstantConditions
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
