/*
 * Mutable name and value pair; Lombok generates accessors, equals, hashCode, toString and both
 * constructors.
 */
package com.dalretec.gateway.pm2.graphql.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PM2EntityPropertyInput
{
    String name;
    Object value;
}
