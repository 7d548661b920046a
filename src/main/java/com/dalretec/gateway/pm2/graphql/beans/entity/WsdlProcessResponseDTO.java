/*
 * Holds the result of processing a WSDL file: its source, resources, service details, endpoints, a
 * count and a success flag with error messages. The nested Builder fills one instance through its
 * setters, and its error methods clear the flag. Since the flag starts false, success(true) must
 * come before any error call, because a later success(true) would overwrite it.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * DTO for WSDL file processing response containing all processed resources and metadata
 */
@Data
public class WsdlProcessResponseDTO {
    private String wsdl;
    private String wsdlUrl;
    private String wsdlFilename;
    /**
     * The list fields start empty, so error() can append a message without a prior errors() call.
     */
    private List<WsdlResourceDTO> wsdlResources = new ArrayList<>();
    private WsdlServiceInfoDTO serviceInfo;
    /**
     * Set on its own; nothing here keeps it equal to the size of wsdlResources.
     */
    private int resourceCount;
    private boolean success;
    private List<String> errors = new ArrayList<>();
    private List<WsdlEndpointDTO> endpoints = new ArrayList<>();

    public WsdlProcessResponseDTO() {

    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * build returns this same object, so builder calls made after build still change the
         * response already returned.
         */
        private final WsdlProcessResponseDTO response = new WsdlProcessResponseDTO();

        public Builder success(boolean success) {
            response.setSuccess(success);
            return this;
        }

        public Builder wsdl(String wsdl) {
            response.setWsdl(wsdl);
            return this;
        }

        public Builder wsdlUrl(String wsdlUrl) {
            response.setWsdlUrl(wsdlUrl);
            return this;
        }

        public Builder wsdlFilename(String wsdlFilename) {
            response.setWsdlFilename(wsdlFilename);
            return this;
        }

        public Builder wsdlResources(List<WsdlResourceDTO> wsdlResources) {
            response.setWsdlResources(wsdlResources);
            return this;
        }

        public Builder serviceInfo(WsdlServiceInfoDTO serviceInfo) {
            response.setServiceInfo(serviceInfo);
            return this;
        }

        public Builder resourceCount(int resourceCount) {
            response.setResourceCount(resourceCount);
            return this;
        }

        public Builder error(String errorMessage) {
            response.getErrors().add(errorMessage);
            response.setSuccess(false);
            return this;
        }

        /**
         * Replaces the whole list. A null list throws NullPointerException at the isEmpty check,
         * and an empty list leaves the success flag as it was.
         */
        public Builder errors(List<String> errors) {
            response.setErrors(errors);
            if (!errors.isEmpty()) {
                response.setSuccess(false);
            }
            return this;
        }

        public Builder endpoints(List<WsdlEndpointDTO> endpoints) {
            response.setEndpoints(endpoints);
            return this;
        }

        public WsdlProcessResponseDTO build() {
            return response;
        }
    }


}
