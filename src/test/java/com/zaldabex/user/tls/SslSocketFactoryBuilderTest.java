/*
 * Loads the bundled keystore through KeyStoreUtils and checks that the factory from
 * SslSocketFactoryBuilder completes mutual TLS 1.2 against a local Conscrypt listener. One
 * keystore supplies the listener's key and trust, and, through system properties, the client's
 * platform trust store. The handshake runs with the factory built for 8883 and for 443. The socket
 * itself always connects to an ephemeral loopback port, so the port only steers how the factory is
 * built.
 */
package com.zaldabex.user.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;
import org.junit.Test;

import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** A client factory presenting the key of a keystore (alias "aws") like the app's iot-cert.keystore. */
public class SslSocketFactoryBuilderTest {
    private static final String KEYSTORE = "/tls/iot-cert.keystore";

    private static KeyStore load(String password) {
        // createKeyStore returns null when the store password is wrong, as the second test checks;
        // the alias picks the key entry.
        return KeyStoreUtils.createKeyStore("aws", SslSocketFactoryBuilderTest.class.getResourceAsStream(KEYSTORE), password);
    }

    @Test
    public void factoryHandshakesWithTheClientKeyAndOffersAlpnOn443() throws Exception {
        KeyStore keyStore = load("KEYSTORE_PASSWORD");
        // The listener presents the same self-signed certificate and trusts it; the client's
        // platform trust store is the keystore file.
        System.setProperty("javax.net.ssl.trustStore", getClass().getResource(KEYSTORE).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "KEYSTORE_PASSWORD");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The key entry has its own password, separate from the store password given to load.
            keys.init(keyStore, "awsiotkeystorepassword".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            // Conscrypt serves: the JDK's TLS breaks once Robolectric has put Conscrypt first.
            SSLContext server = SSLContext.getInstance("TLS", new OpenSSLProvider());
            server.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            for (int port : new int[] {8883, 443}) {
                try (SSLServerSocket listener = (SSLServerSocket) server.getServerSocketFactory()
                        .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    // Client auth is required, so the handshake fails unless the factory presents
                    // the keystore's key.
                    listener.setNeedClientAuth(true);
                    // The timeouts bound accept and the handshake reads, so a stalled side cannot
                    // hang the test.
                    listener.setSoTimeout(10_000);
                    Future<String[]> accepted = executor.submit(() -> {
                        try (SSLSocket socket = (SSLSocket) listener.accept()) {
                            // The listener accepts x-amzn-mqtt-ca through ALPN; it is negotiated
                            // only if the client offers it, which is expected only on 443.
                            Conscrypt.setApplicationProtocols(socket, new String[] {"x-amzn-mqtt-ca"});
                            socket.startHandshake();
                            return new String[] {socket.getSession().getPeerPrincipal().getName(), socket.getApplicationProtocol()};
                        }
                    });
                    try (SSLSocket socket = (SSLSocket) SslSocketFactoryBuilder.createSocketFactory(keyStore, port)
                            .createSocket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
                        socket.setSoTimeout(10_000);
                        socket.startHandshake();
                        assertEquals("TLSv1.2", socket.getSession().getProtocol());
                    }
                    // The listener saw the client's key; on 443 (Conscrypt) the client offered the ALPN protocol.
                    String[] client = accepted.get(10, TimeUnit.SECONDS);
                    assertEquals("CN=iot-test", client[0]);
                    if (port == 443) assertEquals("x-amzn-mqtt-ca", client[1]);
                }
            }
        } finally {
            executor.shutdownNow();
            // Cleared so later tests in the same JVM see the default trust store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    public void wrongPasswordGivesNoKeyStore() {
        assertNull(load("wrong"));
    }
}
