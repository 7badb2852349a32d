/*
 * Wraps the platform's default X509 trust manager, taken at construction from a factory for the
 * default algorithm that is initialized with a null KeyStore, which means the system store. All
 * checks are forwarded to it.
 */
package com.meituan.robust;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认信任库的 X509TrustManager
 */
public class PatchDefaultX509TrustManager implements X509TrustManager {
    private X509TrustManager delegate;

    public PatchDefaultX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // If the factory returns several X509TrustManager instances, the last one wins.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    delegate = (X509TrustManager) tm;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // When setup failed, delegate stays null: both checks then reject every chain with
        // CertificateException, and getAcceptedIssuers returns an empty array.
        if (delegate == null) {
            throw new CertificateException("no trust manager");
        }
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("no trust manager");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
    }
}
