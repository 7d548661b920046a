/*
 * Builds a single GraphQL engine whose schema is generated from the annotated methods of four
 * service objects, each constructed with the same ApplicationContext, and runs incoming requests
 * against it. Callers get the shared instance through getInstance and then call executeGraphQL,
 * which returns the outcome in the map form that graphql-java defines for responses.
 */
package com.dalretec.gateway.pm2.graphql.service;

import com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.schema.GraphQLSchema;

import io.leangen.graphql.GraphQLSchemaGenerator;

import java.util.Collections;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class PM2GraphQLService {

    /**
     * Only the ApplicationContext passed on the first getInstance call is used; later calls return
     * this instance and ignore their argument.
     */
    private static PM2GraphQLService instance = null;
    private final GraphQL graphQL;

    /**
     * Get singleton instance of PM2GraphQLService
     */
    public static synchronized PM2GraphQLService getInstance(ApplicationContext applicationContext) {
        // The method is synchronized on the class, so concurrent first calls still build only one
        // schema and one engine.
        if (instance == null) {
            instance = new PM2GraphQLService(applicationContext);
        }
        return instance;
    }

    private PM2GraphQLService(ApplicationContext applicationContext) {
        final GraphQLSchema schema = new GraphQLSchemaGenerator()
                .withOperationsFromSingletons(
                        new PM2CoreService(applicationContext),
                        new PM2CoreAssertionsService(applicationContext),
                        new PM2ResourcesService(applicationContext),
                        new PM2SecretsService(applicationContext)
                ).generate();
        this.graphQL = GraphQL.newGraphQL(schema).build();
    }

    public Map<String, Object> executeGraphQL(PM2GraphQLRequest request) {
        // A request with null variables gets an empty map instead, so queries that declare no
        // variables still build an ExecutionInput.
        ExecutionInput executionInput = ExecutionInput.newExecutionInput()
                .query(request.getQuery())
                .operationName(request.getOperationName())
                .variables(request.getVariables() == null ? Collections.emptyMap() : request.getVariables())
                .build();
        ExecutionResult executionResult = graphQL.execute(executionInput);
        // toSpecification holds "data" when data is present, and "errors" or "extensions" only
        // when they are present.
        return executionResult.toSpecification();
    }
}
