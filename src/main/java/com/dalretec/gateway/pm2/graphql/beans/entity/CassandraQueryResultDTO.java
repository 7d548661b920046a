/*
 * Immutable pair of a validity flag and a message, both set once by the all-arguments constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class CassandraQueryResultDTO
{
    @Getter
    private final boolean valid;

    @Getter
    private final String message;
}
