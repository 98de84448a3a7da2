package com.zaldabex.user.tls;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Utility methods for creating KeyStore instances.
 */
public final class KeyStoreUtils {
    /**
     * Loads the stream with the password, then copies the entry under alias into a fresh
     * store. Returns null on any failure, including a null password.
     */
    public static KeyStore createKeyStore(String alias, InputStream keyStoreStream, String password) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password.toCharArray());
            return rebuildKeyStore(keyStore, alias, password);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static KeyStore rebuildKeyStore(KeyStore ks, String alias, String password) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null creates an empty store.
            keyStore.load(null);

            // The alias names both the key and the certificate, and the store password also opens
            // the key.
            Key privateKey = ks.getKey(alias, password.toCharArray());
            X509Certificate certificate = (X509Certificate) ks.getCertificate(alias);

            keyStore.setCertificateEntry("cert-alias", certificate);
            Certificate[] certificates = new Certificate[1];
            certificates[0] = certificate;
            // This fixed key password must match the one SslSocketFactoryBuilder passes to its
            // KeyManagerFactory, or the key cannot be recovered.
            keyStore.setKeyEntry("key-alias", privateKey, "awsiotkeystorepassword".toCharArray(), certificates);
        }catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return keyStore;
    }
}
