// Stand-in for the hosting gateway's ClusterProperty: a named cluster-wide setting.
package com.dalretec.gateway.common.cluster;

public class ClusterProperty {

    private final String name;
    private final String value;

    public ClusterProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
