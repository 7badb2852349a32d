/*
 * Builds, once when the class loads, a TLS SSLContext whose only trust manager is the platform
 * default X509 trust manager. It exposes that context together with the default hostname verifier.
 */
package ssl;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** TLS 配置：平台默认的信任库与主机名校验 */
public final class SslConfig {
    public static final X509TrustManager trustManager;
    public static final SSLContext sslContext;
    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    static {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered, and a null
            // SecureRandom means the default source is used.
            sslContext.init(null, new javax.net.ssl.TrustManager[]{trustManager}, null);
        } catch (Exception e) {
            // A failure here shows up as ExceptionInInitializerError the first time the class is
            // used.
            throw new IllegalStateException(e);
        }
    }

    private SslConfig() {
    }
}
