/*
 * Copies the identifier, name and routing URI out of a PublishedService into fixed fields at
 * construction, so later changes to the entity do not show in this object.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.service.PublishedService;
import com.dalretec.objectmodel.Goid;

import io.leangen.graphql.annotations.GraphQLQuery;

public class PublishedServiceDTO {
    private final String goid;
    private final String name;
    private final String routingUri;

    /**
     * service must be non-null, because getGoid is called on it directly.
     */
    public PublishedServiceDTO(PublishedService service) {
        final Goid serviceGoid = service.getGoid();
        // A service with no Goid yet gives a null goid field instead of throwing; otherwise the id
        // is sent as hex text.
        this.goid = serviceGoid != null ? serviceGoid.toHexString() : null;
        this.name = service.getName();
        this.routingUri = service.getRoutingUri();
    }

    @GraphQLQuery(name = "goid", description = "Unique identifier of the published service")
    public String getGoid() {
        return goid;
    }

    @GraphQLQuery(name = "name", description = "Name of the published service")
    public String getName() {
        return name;
    }

    @GraphQLQuery(name = "routingUri", description = "Routing URI of the published service")
    public String getRoutingUri() {
        return routingUri;
    }
}
