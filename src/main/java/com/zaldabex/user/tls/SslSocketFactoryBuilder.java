/*
 * Builds a TLSv1.2 socket factory that presents the client key from ks and wraps it in
 * AlpnSocketFactory.
 */
package com.zaldabex.user.tls;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.OpenSSLProvider;

public final class SslSocketFactoryBuilder {
    public static SSLSocketFactory createSocketFactory(KeyStore ks, int port) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        SSLContext context = null;

        // Only port 443 uses Conscrypt, the provider AlpnSocketFactory needs in order to set ALPN.
        // addProvider does nothing and returns -1 once the provider is already installed.
        if(port == 443){
            Security.addProvider(new OpenSSLProvider());
            context = SSLContext.getInstance("TLSv1.2", "Conscrypt");
        }
        else{
            context = SSLContext.getInstance("TLSv1.2");
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

        // This key password must match the one KeyStoreUtils stores the key entry under, or key
        // recovery fails.
        kmf.init(ks, "awsiotkeystorepassword".toCharArray());

        // Passing null for the trust managers makes the context check the server with the default
        // trust managers.
        context.init(kmf.getKeyManagers(), null, new SecureRandom());

        SSLSocketFactory noAlpnfactory = context.getSocketFactory();
        return new AlpnSocketFactory(noAlpnfactory);
    }
}
