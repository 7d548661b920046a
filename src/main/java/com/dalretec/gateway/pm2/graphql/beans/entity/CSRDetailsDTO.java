/*
 * Immutable wrapper that exposes one map of CSR property names to values through a single getter.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class CSRDetailsDTO
{
    @Getter
    private final Map<String, Object> csrProperties;
}
