/*
 * Read-only view over a TransportAdmin. Each getter forwards to the admin on every call, so
 * results reflect the admin's state at read time, not a snapshot from construction.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.transport.TransportAdmin;

public class CipherSuitesDTO
{
    /**
     * Set only by the constructor; if it is null, every getter throws a NullPointerException.
     */
    private final TransportAdmin transportAdmin;

    public CipherSuitesDTO(TransportAdmin transportAdmin)
    {
        this.transportAdmin = transportAdmin;
    }

    public String[] getSupported()
    {
        return transportAdmin.getAllCipherSuiteNames();
    }

    public String[] getRecommended()
    {
        return transportAdmin.getDefaultOutboundCipherSuiteNames();
    }

    public String[] getVisible()
    {
        return transportAdmin.getVisibleCipherSuiteNames();
    }
}
