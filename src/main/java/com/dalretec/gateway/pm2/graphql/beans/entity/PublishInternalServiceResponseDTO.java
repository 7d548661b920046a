/*
 * Reports the result of publishing an internal service as a GraphQL object: a success flag, a
 * message and, when it succeeded, the published service. Callers build it through the two static
 * factories.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

public class PublishInternalServiceResponseDTO {
    private final boolean success;
    private final String message;
    private final PublishedServiceDTO service;

    public PublishInternalServiceResponseDTO(boolean success, String message, PublishedServiceDTO service) {
        this.success = success;
        this.message = message;
        this.service = service;
    }

    /**
     * Factory for the success case; dto comes first here but last in the constructor, so keep the
     * order straight when calling either one.
     */
    public static PublishInternalServiceResponseDTO success(PublishedServiceDTO dto, String message) {
        return new PublishInternalServiceResponseDTO(true, message, dto);
    }

    /**
     * Failure leaves service null, so clients must check success before reading any fields of
     * service.
     */
    public static PublishInternalServiceResponseDTO error(String message) {
        return new PublishInternalServiceResponseDTO(false, message, null);
    }

    @GraphQLQuery(name = "success", description = "Whether the publish operation succeeded")
    public boolean isSuccess() {
        return success;
    }

    @GraphQLQuery(name = "message", description = "Success or error message")
    public String getMessage() {
        return message;
    }

    @GraphQLQuery(name = "service", description = "The published service details when successful")
    public PublishedServiceDTO getService() {
        return service;
    }
}
