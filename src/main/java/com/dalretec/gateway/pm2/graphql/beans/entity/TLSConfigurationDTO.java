/*
 * Immutable GraphQL output type for a protocol's TLS settings: a usesTls flag and two string lists
 * supplied by the caller.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.List;

/**
 * GraphQL type for transport protocol TLS configuration
 */
public class TLSConfigurationDTO {
    private final boolean usesTls;
    /**
     * Both lists are stored and returned by reference, not copied, and can be anything the caller
     * passed, including null.
     */
    private final List<String> supportedTlsVersions;
    private final List<String> enabledCipherSuites;

    /**
     * Nothing here ties usesTls to the lists, so a caller may pass non-empty lists while the flag
     * is false.
     */
    public TLSConfigurationDTO(boolean usesTls, List<String> supportedTlsVersions,
                               List<String> enabledCipherSuites) {
        this.usesTls = usesTls;
        this.supportedTlsVersions = supportedTlsVersions;
        this.enabledCipherSuites = enabledCipherSuites;
    }

    @GraphQLQuery(name = "usesTls", description = "Whether this protocol uses TLS/SSL")
    public boolean isUsesTls() {
        return usesTls;
    }

    @GraphQLQuery(name = "supportedTlsVersions",
            description = "List of supported TLS versions (e.g., 'TLSv1.2', 'TLSv1.3')")
    public List<String> getSupportedTlsVersions() {
        return supportedTlsVersions;
    }

    @GraphQLQuery(name = "enabledCipherSuites", description = "List of enabled cipher suites for this protocol")
    public List<String> getEnabledCipherSuites() {
        return enabledCipherSuites;
    }
}
