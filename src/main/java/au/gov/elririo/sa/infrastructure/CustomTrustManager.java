/*
 * Combines two platform X509 trust managers, one built from the given keystore and one from the
 * system's default anchors. A server chain is checked against the keystore's manager first, and
 * against the system's only when that one is absent or rejects it. Client chains go to the system
 * manager alone, and the accepted issuers list the keystore's before the system's.
 */
package au.gov.elririo.sa.infrastructure;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given (pinned) keystore, and otherwise those the system trusts.
 */
public class CustomTrustManager implements X509TrustManager {

    private X509TrustManager pinnedTrustManager;
    private X509TrustManager defaultTrustManager;

    public CustomTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // An empty store cannot back a trust manager, so then only the system one is used.
        if (keyStore.size() > 0)
            pinnedTrustManager = trustManagerFor(keyStore);
        defaultTrustManager = trustManagerFor(null);
    }

    /**
     * A null keystore makes the factory use the platform's default anchors; the first
     * X509TrustManager it offers is returned.
     */
    private static X509TrustManager trustManagerFor(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager)
                return (X509TrustManager) trustManager;
        }
        throw new KeyStoreException("No X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the pinned step, including the one thrown when there is no
        // pinned manager, leads to the system check, and only that check's exception reaches the
        // caller.
        try {
            if (pinnedTrustManager == null)
                throw new CertificateException("No pinned certificates");
            pinnedTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] system = defaultTrustManager.getAcceptedIssuers();
        if (pinnedTrustManager == null)
            return system;
        X509Certificate[] pinned = pinnedTrustManager.getAcceptedIssuers();
        // Example: 2 pinned and 150 system issuers give an array of 152, with the pinned ones
        // first.
        X509Certificate[] all = new X509Certificate[pinned.length + system.length];
        System.arraycopy(pinned, 0, all, 0, pinned.length);
        System.arraycopy(system, 0, all, pinned.length, system.length);
        return all;
    }
}
