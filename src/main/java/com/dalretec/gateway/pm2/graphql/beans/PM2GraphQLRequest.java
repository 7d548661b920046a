/*
 * Holds one GraphQL request body: an operation name, the query text and a map of variable names to
 * values. Lombok generates accessors, equality and toString.
 */
package com.dalretec.gateway.pm2.graphql.beans;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PM2GraphQLRequest
{
    private String operationName;
    private String query;
    private Map<String, Object> variables;
}
