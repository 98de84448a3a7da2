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
     * Loads the stream with the password, then copies the entry aliased by file into a fresh
     * store. Returns null on any failure, including a null password.
     */
    public static KeyStore createKeyStore(String file, InputStream keyStoreStream, String password) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreStream, password.toCharArray());
            return rebuildKeyStore(keyStore, file, password);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static KeyStore rebuildKeyStore(KeyStore ks, String file, String password) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null creates an empty store.
            keyStore.load(null);

            // The file argument is the alias for both the key and the certificate, and the store
            // password also opens the key.
            Key privateKey = ks.getKey(file, password.toCharArray());
            X509Certificate certificate = (X509Certificate) ks.getCertificate(file);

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
