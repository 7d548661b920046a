/*
 * Immutable token type record: Lombok adds a constructor over all three fields and their getters.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class PM2SecurityTokenTypeDTO {
    private final String name;
    private final String wstTokenTypeUri;
    private final String category;
}
