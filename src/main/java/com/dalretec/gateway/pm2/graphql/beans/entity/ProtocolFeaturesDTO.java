/*
 * Immutable GraphQL output type listing which endpoint types a protocol supports, plus two boolean
 * capability flags, all set once in the constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.List;

public class ProtocolFeaturesDTO {
    /**
     * The list reference is kept as passed, so changes the caller later makes to that list show
     * through the getter.
     */
    private final List<String> supportedEndpoints;
    private final boolean supportsPrivateThreadPool;
    private final boolean disableBuiltInServices;

    public ProtocolFeaturesDTO(List<String> supportedEndpoints, boolean supportsPrivateThreadPool,
                               boolean disableBuiltInServices) {
        this.supportedEndpoints = supportedEndpoints;
        this.supportsPrivateThreadPool = supportsPrivateThreadPool;
        this.disableBuiltInServices = disableBuiltInServices;
    }

    @GraphQLQuery(name = "supportedEndpoints",
            description = "List of supported endpoint types (e.g., 'MESSAGE_INPUT', 'ADMIN_REMOTE_ESM')")
    public List<String> getSupportedEndpoints() {
        // Returns the stored reference itself, not a copy, so GraphQL serialises the list as it
        // stands at query time.
        return supportedEndpoints;
    }

    @GraphQLQuery(name = "supportsPrivateThreadPool", description = "Whether private thread pool is supported")
    public boolean isSupportsPrivateThreadPool() {
        return supportsPrivateThreadPool;
    }

    @GraphQLQuery(name = "disableBuiltInServices", description = "Whether built-in services are disabled by default")
    public boolean isDisableBuiltInServices() {
        return disableBuiltInServices;
    }
}
