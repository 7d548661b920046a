/*
 * Carries an interface tag's name and set of IP patterns for the GraphQL API, reading them from an
 * InterfaceTag in one constructor and building a new InterfaceTag from them in toInterfaceTag.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.transport.InterfaceTag;

import java.util.Set;

/**
 * Represents an Interface Tag in the GraphQL API.
 */
public class InterfaceTagDTO {
    private String name;
    private Set<String> ipPatterns;

    /**
     * Leaves both fields null, and toInterfaceTag then passes those nulls on unchanged.
     */
    public InterfaceTagDTO() {
    }

    public InterfaceTagDTO(InterfaceTag tag) {
        this.name = tag.getName();
        this.ipPatterns = tag.getIpPatterns();
    }

    public InterfaceTagDTO(String name, Set<String> ipPatterns) {
        this.name = name;
        this.ipPatterns = ipPatterns;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getIpPatterns() {
        return ipPatterns;
    }

    public void setIpPatterns(Set<String> ipPatterns) {
        this.ipPatterns = ipPatterns;
    }

    /**
     * Converts this DTO to an InterfaceTag entity.
     *
     * @return InterfaceTag entity
     */
    public InterfaceTag toInterfaceTag() {
        return new InterfaceTag(name, ipPatterns);
    }
}
