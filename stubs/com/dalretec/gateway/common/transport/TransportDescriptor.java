// Stand-in for the hosting gateway's TransportDescriptor: one transport's metadata, read from the settings file
// (transport.SCHEME.KEY; absent flags are false, absent texts null).
package com.dalretec.gateway.common.transport;

import java.util.Arrays;
import java.util.Properties;
import java.util.Set;

import lombok.Getter;

/**
 * All fields are read once from transport.SCHEME. keys: a flag is true only for the text true in
 * any case, endpoints is a comma list whose unknown names throw, and TLS versions and cipher
 * suites stay null unless usesTls is set.
 */
@Getter
public class TransportDescriptor {

    private final String scheme;
    private final String displayName;
    private final String description;
    private final String modularAssertionClassname;
    private final String customPropertiesPanelClassname;
    private final boolean usesTls;
    private final boolean httpBased;
    private final boolean ftpBased;
    private final boolean supportsPrivateThreadPool;
    private final boolean disableBuiltInServices;
    private final boolean supportsHardwiredServiceResolution;
    private final boolean requiresHardwiredServiceResolutionAlways;
    private final boolean requiresHardwiredServiceResolutionForNonXml;
    private final boolean supportsSpecifiedContentType;
    private final boolean requiresSpecifiedContentType;
    private final SsgConnector.Endpoint[] supportedEndpoints;
    private final Set<String> supportedTlsVersions;
    private final String[] enabledCipherSuites;

    public TransportDescriptor(String scheme, Properties settings, Set<String> tlsVersions, String[] cipherSuites) {
        final String prefix = "transport." + scheme + ".";
        this.scheme = scheme;
        this.displayName = settings.getProperty(prefix + "displayName");
        this.description = settings.getProperty(prefix + "description");
        this.modularAssertionClassname = settings.getProperty(prefix + "modularAssertionClassname");
        this.customPropertiesPanelClassname = settings.getProperty(prefix + "customPropertiesPanelClassname");
        this.usesTls = flag(settings, prefix + "usesTls");
        this.httpBased = flag(settings, prefix + "httpBased");
        this.ftpBased = flag(settings, prefix + "ftpBased");
        this.supportsPrivateThreadPool = flag(settings, prefix + "supportsPrivateThreadPool");
        this.disableBuiltInServices = flag(settings, prefix + "disableBuiltInServices");
        this.supportsHardwiredServiceResolution = flag(settings, prefix + "supportsHardwiredServiceResolution");
        this.requiresHardwiredServiceResolutionAlways = flag(settings, prefix + "requiresHardwiredServiceResolutionAlways");
        this.requiresHardwiredServiceResolutionForNonXml = flag(settings, prefix + "requiresHardwiredServiceResolutionForNonXml");
        this.supportsSpecifiedContentType = flag(settings, prefix + "supportsSpecifiedContentType");
        this.requiresSpecifiedContentType = flag(settings, prefix + "requiresSpecifiedContentType");
        final String endpoints = settings.getProperty(prefix + "endpoints");
        this.supportedEndpoints = endpoints == null ? null : Arrays.stream(endpoints.split(","))
                .map(e -> SsgConnector.Endpoint.valueOf(e.trim())).toArray(SsgConnector.Endpoint[]::new);
        this.supportedTlsVersions = usesTls ? tlsVersions : null;
        this.enabledCipherSuites = usesTls ? cipherSuites : null;
    }

    private static boolean flag(Properties settings, String key) {
        return Boolean.parseBoolean(settings.getProperty(key, "false"));
    }
}
