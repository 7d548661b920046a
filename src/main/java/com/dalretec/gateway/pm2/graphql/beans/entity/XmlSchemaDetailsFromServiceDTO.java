/*
 * Immutable holder for a full schema and its request- and response-specific parts, all set by the
 * constructor.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class XmlSchemaDetailsFromServiceDTO {
   @Getter private final String fullSchema;
   @Getter private final String requestSpecificSchema;
   @Getter private final String responseSpecificSchema;
}
