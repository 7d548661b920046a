/*
 * Wraps one protocol scheme string as a GraphQL object with a single field, returned exactly as
 * given to the constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

public class ProtocolSchemeDTO {
    private final String scheme;

    public ProtocolSchemeDTO(String scheme) {
        this.scheme = scheme;
    }

    @GraphQLQuery(name = "scheme", description = "Protocol scheme identifier (e.g., 'HTTPS', 'HTTP2')")
    public String getScheme() {
        return scheme;
    }
}
