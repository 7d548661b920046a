/*
 * Wraps a ClusterStatusAdmin and asks it for the registered property names on every getRegistered
 * call instead of storing a copy.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.cluster.ClusterStatusAdmin;

import java.util.Set;

public class ClusterPropertyNamesDTO
{
    private final ClusterStatusAdmin clusterStatusAdmin;

    public ClusterPropertyNamesDTO(ClusterStatusAdmin clusterStatusAdmin)
    {
        this.clusterStatusAdmin = clusterStatusAdmin;
    }

    /**
     * Returns the admin's set unchanged, with no copying or filtering here.
     */
    public Set<String> getRegistered()
    {
        return clusterStatusAdmin.getRegisteredPropertyNames();
    }
}
