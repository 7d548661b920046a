// Stand-in for the hosting gateway's TrustedCertAdmin: reads the certificate chain that an https server presents.
package com.dalretec.gateway.common.security;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Opens a TLS socket whose trust manager checks nothing, to the URL's port or 443 when none is
 * given, and returns the peer chain after the handshake; security setup errors are rethrown as
 * IOException.
 */
public class TrustedCertAdmin {

    /** The chain the server at that https URL presents; every chain is accepted, since it is only read. */
    public X509Certificate[] retrieveCertFromUrl(String url) throws IOException {
        final URI uri = URI.create(url);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            throw new IOException("Not an https URL: " + url);
        }
        final X509TrustManager readOnly = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {readOnly}, null);
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory()
                    .createSocket(uri.getHost(), uri.getPort() == -1 ? 443 : uri.getPort())) {
                socket.setSoTimeout(10000);
                socket.startHandshake();
                final Certificate[] chain = socket.getSession().getPeerCertificates();
                return Arrays.copyOf(chain, chain.length, X509Certificate[].class);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
