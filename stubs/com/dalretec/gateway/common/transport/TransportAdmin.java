// Stand-in for the hosting gateway's TransportAdmin: TLS facts from the JVM, addresses from this host's interfaces,
// and one TransportDescriptor per scheme that the settings file lists (transports=HTTP,HTTPS,...).
package com.dalretec.gateway.common.transport;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * TLS facts come from the JVM's default SSLContext: supported parameters give all suites and
 * protocols, default ones the outbound suites, and _SCSV suites are hidden; every listed scheme's
 * descriptor shares one TLS version set and cipher array.
 */
public class TransportAdmin {

    private final Properties settings;

    public TransportAdmin(Properties settings) {
        this.settings = settings;
    }

    private static SSLContext tls() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLParameters params(boolean supported) {
        return supported ? tls().getSupportedSSLParameters() : tls().getDefaultSSLParameters();
    }

    public String[] getAllCipherSuiteNames() {
        return params(true).getCipherSuites();
    }

    public String[] getDefaultOutboundCipherSuiteNames() {
        return params(false).getCipherSuites();
    }

    public String[] getVisibleCipherSuiteNames() {
        return Arrays.stream(getAllCipherSuiteNames()).filter(s -> !s.endsWith("_SCSV")).toArray(String[]::new);
    }

    public String[] getAllProtocolVersions(boolean all) {
        return params(all).getProtocols();
    }

    public InetAddress[] getAvailableBindAddresses() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                    .flatMap(NetworkInterface::inetAddresses).toArray(InetAddress[]::new);
        } catch (SocketException e) {
            return new InetAddress[0];
        }
    }

    public TransportDescriptor[] getModularConnectorInfo() {
        final String schemes = settings.getProperty("transports", "");
        final LinkedHashSet<String> tlsVersions = new LinkedHashSet<>(Arrays.asList(getAllProtocolVersions(true)));
        final String[] cipherSuites = getDefaultOutboundCipherSuiteNames();
        return Arrays.stream(schemes.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .map(s -> new TransportDescriptor(s, settings, tlsVersions, cipherSuites))
                .toArray(TransportDescriptor[]::new);
    }
}
