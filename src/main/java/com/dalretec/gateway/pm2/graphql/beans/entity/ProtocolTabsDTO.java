/*
 * Holds five fixed visibility flags, one per settings tab, each read as a GraphQL field of the
 * same name. Nothing here works out the flags, so whoever builds the object decides which tabs
 * appear.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

/**
 * GraphQL type for controlling protocol-specific tab visibility
 * Used by UI to conditionally show/hide tabs based on protocol type
 */
public class ProtocolTabsDTO {
    /**
     * The GraphQL names are literals in the getters' annotations, so renaming a field or getter
     * does not rename the client-visible field.
     */
    private final boolean sslTlsTab;
    private final boolean httpTab;
    private final boolean ftpTab;
    private final boolean poolSettingsTab;
    private final boolean otherSettingsTab;

    /**
     * Arguments follow the field order SSL/TLS, HTTP, FTP, pool, other. All five are booleans, so
     * swapping two still compiles but shows the wrong tab.
     */
    public ProtocolTabsDTO(boolean sslTlsTab, boolean httpTab, boolean ftpTab,
                           boolean poolSettingsTab, boolean otherSettingsTab) {
        this.sslTlsTab = sslTlsTab;
        this.httpTab = httpTab;
        this.ftpTab = ftpTab;
        this.poolSettingsTab = poolSettingsTab;
        this.otherSettingsTab = otherSettingsTab;
    }

    @GraphQLQuery(name = "sslTlsTab", description = "Whether SSL/TLS Settings tab should be visible")
    public boolean isSslTlsTab() {
        return sslTlsTab;
    }

    @GraphQLQuery(name = "httpTab", description = "Whether HTTP Settings tab should be visible")
    public boolean isHttpTab() {
        return httpTab;
    }

    @GraphQLQuery(name = "ftpTab", description = "Whether FTP Settings tab should be visible")
    public boolean isFtpTab() {
        return ftpTab;
    }

    @GraphQLQuery(name = "poolSettingsTab",
            description = "Whether Pool Settings tab should be visible (thread pool size, private thread pool)")
    public boolean isPoolSettingsTab() {
        return poolSettingsTab;
    }

    @GraphQLQuery(name = "otherSettingsTab", description = "Whether Other Settings tab should be visible")
    public boolean isOtherSettingsTab() {
        return otherSettingsTab;
    }
}
