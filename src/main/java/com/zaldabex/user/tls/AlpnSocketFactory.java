/*
 * Wraps another SSLSocketFactory so that each SSL socket it creates is limited to TLSv1.2. When
 * the socket is a Conscrypt socket, it also offers the x-amzn-mqtt-ca ALPN protocol. Each
 * createSocket overload lets the delegate create the socket, then passes the result through
 * configureSocket. The cipher suite queries go straight to the delegate. SslSocketFactoryBuilder
 * wraps the factory of its SSL context in this class.
 */
package com.zaldabex.user.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

 class AlpnSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final String[] alpnProtocols = { "x-amzn-mqtt-ca" };

    public AlpnSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Configures the socket:
     * 1. Enables TLSv1.2 protocol on that socket
     * 2. If Conscrypt is used, the x-amzn-mqtt-ca ALPN protocol is configured
     * @param socket The socket that we want to configure
     * @return the same socket that got in. To be compatible with how SSLsocket creation is done.
     */
    private Socket configureSocket(Socket socket) {

        if(socket != null && socket instanceof SSLSocket){
            SSLSocket sslSocket = (SSLSocket) socket;
            // This replaces the delegate's enabled protocol list, so a handshake with a peer that
            // lacks TLSv1.2 fails.
            sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
            // The ALPN value is set only when the socket came from Conscrypt, which
            // SslSocketFactoryBuilder selects for port 443 alone.
            if(Conscrypt.isConscrypt(sslSocket)){
                Conscrypt.setApplicationProtocols(sslSocket, alpnProtocols);
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is configured before it connects, so these settings apply to the later
        // handshake.
        Socket socket = delegate.createSocket();
        return configureSocket(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return configureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return configureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return configureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return configureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return configureSocket(socket);
    }
}
