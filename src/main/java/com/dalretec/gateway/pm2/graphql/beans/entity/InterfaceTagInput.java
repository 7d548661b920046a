/*
 * Holds the name and IP patterns of an interface tag given as input, as a plain mutable bean with
 * no validation or conversion.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.Set;

/**
 * Input class for Interface Tags.
 */
public class InterfaceTagInput {
    private String name;
    private Set<String> ipPatterns;

    /**
     * Leaves both fields null until the setters run.
     */
    public InterfaceTagInput() {
    }

    public InterfaceTagInput(String name, Set<String> ipPatterns) {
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
}
