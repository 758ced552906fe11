/*
 * Wraps another SSLSocketFactory: cipher-suite queries pass straight through, and each of the five
 * createSocket overloads asks the wrapped factory for the socket, then narrows its enabled
 * protocols before returning it. The socket returned is the same object the wrapped factory made.
 */
package api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for the API connections: sockets come from the given factory with only the TLS
 * protocols they support enabled.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory factory;

    public TlsSocketFactory(SSLSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers over the existing socket s; autoClose decides whether closing the returned socket
        // also closes s.
        return enableTls(factory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(factory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Non-SSL sockets come back untouched. For an SSLSocket the enabled list becomes every
     * supported protocol whose name begins with "TLS", so supported {SSLv3, TLSv1, TLSv1.2} yields
     * {TLSv1, TLSv1.2}, kept in the socket's own order.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            // Passing a zero-length array lets toArray allocate a String[] of the right size.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
