/*
 * Holds one lazily built GraphQL service shared by every test class in the package. Its helpers
 * send a document and return the raw result, only the data map, or one field of that map.
 * run(String, Map) wraps a query in a request; data() adds the check that the result has no
 * errors.
 */
package com.dalretec.gateway.pm2.graphql;

import com.dalretec.gateway.host.GatewayHost;
import com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest;
import com.dalretec.gateway.pm2.graphql.service.PM2GraphQLService;

import java.util.Map;

/** Runs documents through the module joined as the host stand-in joins it (one shared singleton). */
final class GraphQLTestSupport {

    private GraphQLTestSupport() {
    }

    private static PM2GraphQLService service;

    /**
     * synchronized so that concurrent callers build the service only once. The first call builds
     * the context from the settings path, and every later call reuses that service for the life of
     * the JVM, since it is never reset.
     */
    static synchronized Map<String, Object> run(PM2GraphQLRequest request) throws Exception {
        if (service == null) {
            service = PM2GraphQLService.getInstance(GatewayHost.buildContext(GatewayHost.settingsPath()));
        }
        return service.executeGraphQL(request);
    }

    static Map<String, Object> run(String query, Map<String, Object> variables) throws Exception {
        final PM2GraphQLRequest request = new PM2GraphQLRequest();
        request.setQuery(query);
        request.setVariables(variables);
        return run(request);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(String query, Map<String, Object> variables) throws Exception {
        final Map<String, Object> result = run(query, variables);
        // Any errors entry becomes an AssertionError that lists the errors, so tests using data
        // see only successful results; tests that expect a refusal call run instead.
        if (result.get("errors") != null) {
            throw new AssertionError("GraphQL errors: " + result.get("errors"));
        }
        return (Map<String, Object>) result.get("data");
    }

    /** One field of a result map, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    static <T> T field(Map<String, Object> data, String name) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the value, not here.
        return (T) data.get(name);
    }
}
