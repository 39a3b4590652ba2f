/*
 * Delegates all three X509TrustManager methods to the platform's default trust manager, built once
 * when the class loads. A failure while building it is rethrown as IllegalStateException during
 * class initialization.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 按系统默认的信任管理器校验HTTPS证书
 */
final class TrustAllManager implements X509TrustManager {
    private static final X509TrustManager PLATFORM_MANAGER = platformManager();

    private static X509TrustManager platformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // The first manager is assumed to be X509; any other type fails the cast.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        PLATFORM_MANAGER.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        PLATFORM_MANAGER.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the issuers accepted by the default trust store.
        return PLATFORM_MANAGER.getAcceptedIssuers();
    }
}
