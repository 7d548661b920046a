/*
 * Returns protocol version names straight from TransportAdmin on each call, passing true to
 * getAllProtocolVersions, with no caching.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.transport.TransportAdmin;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TLSProtocolsDTO {

    private final TransportAdmin transportAdmin;

    public String[] getSupported() {
        return transportAdmin.getAllProtocolVersions(true);
    }
}
