/*
 * Creates sockets for an HTTP client and leaves connecting and TLS layering to the wrapped
 * factory. Only createSocket differs from the wrapped factory: it may return a socket bound to a
 * SOCKS proxy. Connecting that socket later then goes through the proxy.
 */
package com.huawei.deveco.common.grs.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.LayeredConnectionSocketFactory;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;

/**
 * Opens a connection's socket through the SOCKS proxy whose address a request puts in its context
 * as the attribute "socks.address"; without it, and for all else, the given factory is used.
 */
public class SocksConnectionSocketFactory implements LayeredConnectionSocketFactory {
    /**
     * The context attribute holding the SOCKS proxy's SocketAddress
     */
    private static final String SOCKS_ADDRESS = "socks.address";

    private final ConnectionSocketFactory factory;

    public SocksConnectionSocketFactory(ConnectionSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        return createSocket(null, context);
    }

    @Override
    public Socket createSocket(Proxy proxy, HttpContext context) throws IOException {
        // A null context is allowed and counts as having no SOCKS address.
        Object address = context == null ? null : context.getAttribute(SOCKS_ADDRESS);
        // The SOCKS path is taken only when no Proxy is passed in and the attribute really is a
        // SocketAddress; any other attribute value falls through to the wrapped factory.
        if (proxy == null && address instanceof SocketAddress) {
            // The socket is returned unconnected; connectSocket connects it later, and Java then
            // routes that connection through the SOCKS proxy.
            return new Socket(new Proxy(Proxy.Type.SOCKS, (SocketAddress) address));
        }
        return factory.createSocket(proxy, context);
    }

    @Override
    public Socket connectSocket(TimeValue connectTimeout, Socket socket, HttpHost host,
        InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException {
        // Connecting is always delegated, so the SOCKS routing comes only from how createSocket
        // made the socket.
        return factory.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
    }

    @Override
    public Socket connectSocket(Socket socket, HttpHost host, InetSocketAddress remoteAddress,
        InetSocketAddress localAddress, Timeout connectTimeout, Object attachment, HttpContext context)
        throws IOException {
        return factory.connectSocket(socket, host, remoteAddress, localAddress, connectTimeout, attachment, context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
        throws IOException {
        // The wrapped factory must be a LayeredConnectionSocketFactory for TLS upgrades; with any
        // other factory this cast throws ClassCastException.
        return ((LayeredConnectionSocketFactory) factory).createLayeredSocket(socket, target, port, context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, Object attachment,
        HttpContext context) throws IOException {
        return ((LayeredConnectionSocketFactory) factory).createLayeredSocket(socket, target, port, attachment,
            context);
    }
}
