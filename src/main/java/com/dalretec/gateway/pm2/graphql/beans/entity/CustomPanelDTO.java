/*
 * Immutable GraphQL output object that describes a protocol's custom panel: whether one exists,
 * its type key, its implementing class name and the properties it manages. The constructor sets
 * all four fields once. The annotated getters publish them under explicit schema names and
 * descriptions, so renaming a Java method leaves the GraphQL field names unchanged.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.List;

public class CustomPanelDTO {
    
    private final boolean enabled;
    private final String panelType;
    private final String panelClassname;
    /**
     * The list reference is stored and returned as passed, so any caller that still holds it sees
     * later changes to its contents.
     */
    private final List<CustomPropertyDTO> properties;
    
    public CustomPanelDTO(boolean enabled, String panelType, String panelClassname, List<CustomPropertyDTO> properties) {
        this.enabled = enabled;
        this.panelType = panelType;
        this.panelClassname = panelClassname;
        this.properties = properties;
    }
    
    @GraphQLQuery(name = "enabled", description = "Whether a custom panel exists for this protocol")
    public boolean isEnabled() {
        return enabled;
    }
    
    @GraphQLQuery(name = "panelType", description = "Type identifier for the custom panel (e.g., 'http', 'http2', 'ftp')")
    public String getPanelType() {
        return panelType;
    }
    
    @GraphQLQuery(name = "panelClassname", description = "Fully qualified classname of the custom panel")
    public String getPanelClassname() {
        return panelClassname;
    }
    
    @GraphQLQuery(name = "properties", description = "List of custom properties managed by this panel")
    public List<CustomPropertyDTO> getProperties() {
        return properties;
    }
}
