/*
 * Immutable GraphQL output type carrying five flags on how a protocol resolves services: whether
 * hardwired resolution is supported, whether it is always required, whether it is required only
 * for non-XML content, and whether a content type override is supported or required. Values are
 * stored as passed, and nothing here makes a requires flag imply its matching supports flag, so
 * the caller must keep the flags consistent.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

public class ServiceResolutionDTO {
    /**
     * The GraphQL names are literals in the annotations, so renaming a field or getter leaves the
     * schema field name unchanged.
     */
    private final boolean supportsHardwiredServiceResolution;
    private final boolean requiresHardwiredServiceResolutionAlways;
    private final boolean requiresHardwiredServiceResolutionForNonXml;
    private final boolean supportsSpecifiedContentType;
    private final boolean requiresSpecifiedContentType;

    /**
     * Five positional booleans in the order supports-hardwired, requires-always,
     * requires-for-non-XML, supports-content-type, requires-content-type; swapping two still
     * compiles and silently reports the wrong capability.
     */
    public ServiceResolutionDTO(boolean supportsHardwiredServiceResolution,
                                boolean requiresHardwiredServiceResolutionAlways,
                                boolean requiresHardwiredServiceResolutionForNonXml,
                                boolean supportsSpecifiedContentType, boolean requiresSpecifiedContentType) {
        this.supportsHardwiredServiceResolution = supportsHardwiredServiceResolution;
        this.requiresHardwiredServiceResolutionAlways = requiresHardwiredServiceResolutionAlways;
        this.requiresHardwiredServiceResolutionForNonXml = requiresHardwiredServiceResolutionForNonXml;
        this.supportsSpecifiedContentType = supportsSpecifiedContentType;
        this.requiresSpecifiedContentType = requiresSpecifiedContentType;
    }

    @GraphQLQuery(name = "supportsHardwiredServiceResolution",
            description = "Whether hardwired service resolution is supported")
    public boolean isSupportsHardwiredServiceResolution() {
        return supportsHardwiredServiceResolution;
    }

    @GraphQLQuery(name = "requiresHardwiredServiceResolutionAlways",
            description = "Whether hardwired service resolution is always required")
    public boolean isRequiresHardwiredServiceResolutionAlways() {
        return requiresHardwiredServiceResolutionAlways;
    }

    @GraphQLQuery(name = "requiresHardwiredServiceResolutionForNonXml",
            description = "Whether hardwired service resolution is required for non-XML content")
    public boolean isRequiresHardwiredServiceResolutionForNonXml() {
        return requiresHardwiredServiceResolutionForNonXml;
    }

    @GraphQLQuery(name = "supportsSpecifiedContentType", description = "Whether content type override is supported")
    public boolean isSupportsSpecifiedContentType() {
        return supportsSpecifiedContentType;
    }

    @GraphQLQuery(name = "requiresSpecifiedContentType", description = "Whether content type override is required")
    public boolean isRequiresSpecifiedContentType() {
        return requiresSpecifiedContentType;
    }
}
