/*
 * Immutable validity flag plus an array of operation names, both passed to the generated
 * constructor in field order.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class WSDLOperationsDTO {
    private final boolean valid;
    private final String[] operations;
}
