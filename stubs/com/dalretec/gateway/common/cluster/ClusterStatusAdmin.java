// Stand-in for the hosting gateway's ClusterStatusAdmin: property values kept in memory, descriptors from the settings
// file (cluster.property.NAME.description and cluster.property.NAME.default).
package com.dalretec.gateway.common.cluster;

import com.dalretec.objectmodel.FindException;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Descriptors are read once from settings keys ending in .description and sorted by name; values
 * start empty and live only in memory, so findPropertyByName gives null until saveProperty stores
 * one, registered or not.
 */
public class ClusterStatusAdmin {

    private static final String PREFIX = "cluster.property.";

    private final Map<String, ClusterPropertyDescriptor> descriptors = new TreeMap<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public ClusterStatusAdmin(Properties settings) {
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(PREFIX) && key.endsWith(".description")) {
                final String name = key.substring(PREFIX.length(), key.length() - ".description".length());
                descriptors.put(name, new ClusterPropertyDescriptor(name, settings.getProperty(key),
                        settings.getProperty(PREFIX + name + ".default")));
            }
        }
    }

    public ClusterPropertyDescriptor getPropertyDescriptorByName(String name) {
        return descriptors.get(name);
    }

    public Collection<ClusterPropertyDescriptor> getAllPropertyDescriptors() {
        return descriptors.values();
    }

    public Set<String> getRegisteredPropertyNames() {
        return descriptors.keySet();
    }

    /** The property with that name, or null when it is unset. */
    public ClusterProperty findPropertyByName(String name) throws FindException {
        final String value = values.get(name);
        return value == null ? null : new ClusterProperty(name, value);
    }

    public void saveProperty(ClusterProperty property) {
        values.put(property.getName(), property.getValue());
    }
}
