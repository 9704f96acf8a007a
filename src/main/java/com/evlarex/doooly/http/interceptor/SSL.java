/*
 * Builds a TLS SSLContext whose only trust manager is the given SSLINterceptor. It then forwards
 * every SSLSocketFactory call unchanged to that context's socket factory. Key managers and the
 * random source are passed as null, which leaves their choice to the installed security providers.
 * Construction turns any GeneralSecurityException into an IllegalStateException, so a failed setup
 * surfaces when the object is created rather than on first use.
 */
package com.evlarex.doooly.http.interceptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory of a TLS context that trusts what the given trust manager trusts.
 */
public class SSL extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public SSL(SSLINterceptor trustManager) {
        try {
            // getInstance throws NoSuchAlgorithmException, a GeneralSecurityException, when no
            // provider offers TLS.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            // The delegate is final and set only here. Every override below forwards to it, so all
            // sockets follow this context's trust rules.
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wraps the checked failure as unchecked and keeps it as the cause, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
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
        // Layers TLS over an already connected socket s. With autoClose true, closing the returned
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(Socket s, InputStream consumed, boolean autoClose) throws IOException {
        return delegate.createSocket(s, consumed, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket for the caller to connect later.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
