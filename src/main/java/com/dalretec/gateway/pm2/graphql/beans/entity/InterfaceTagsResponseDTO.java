/*
 * Wraps the result of an interface-tags query as a list, a success flag and a message, built
 * through static factories: success with a list and an optional message, or error with only a
 * message.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.List;

/**
 * Response object for interface tags queries.
 */
public class InterfaceTagsResponseDTO {
    private List<InterfaceTagDTO> interfaceTags;
    private boolean success;
    private String message;

    /**
     * Yields success false, with a null list and message, until the setters run.
     */
    public InterfaceTagsResponseDTO() {
    }

    public InterfaceTagsResponseDTO(List<InterfaceTagDTO> interfaceTags, boolean success, String message) {
        this.interfaceTags = interfaceTags;
        this.success = success;
        this.message = message;
    }

    public static InterfaceTagsResponseDTO success(List<InterfaceTagDTO> interfaceTags) {
        return new InterfaceTagsResponseDTO(interfaceTags, true, null);
    }

    public static InterfaceTagsResponseDTO success(List<InterfaceTagDTO> interfaceTags, String message) {
        return new InterfaceTagsResponseDTO(interfaceTags, true, message);
    }

    /**
     * An error response always has a null tag list, so callers should check isSuccess before
     * reading getInterfaceTags.
     */
    public static InterfaceTagsResponseDTO error(String message) {
        return new InterfaceTagsResponseDTO(null, false, message);
    }

    public List<InterfaceTagDTO> getInterfaceTags() {
        return interfaceTags;
    }

    public void setInterfaceTags(List<InterfaceTagDTO> interfaceTags) {
        this.interfaceTags = interfaceTags;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
