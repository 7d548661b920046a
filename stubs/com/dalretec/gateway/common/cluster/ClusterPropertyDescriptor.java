// Stand-in for the hosting gateway's ClusterPropertyDescriptor: a registered cluster property (a GraphQL output bean).
package com.dalretec.gateway.common.cluster;

public class ClusterPropertyDescriptor {

    private final String name;
    private final String description;
    private final String defaultValue;

    public ClusterPropertyDescriptor(String name, String description, String defaultValue) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
