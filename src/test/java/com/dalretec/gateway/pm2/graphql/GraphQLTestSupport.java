package com.dalretec.gateway.pm2.graphql;

import com.dalretec.gateway.host.GatewayHost;
import com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest;
import com.dalretec.gateway.pm2.graphql.service.PM2GraphQLService;

import java.util.Map;

/** Runs documents through the module joined as the host stand-in joins it (one shared singleton). */
final class GraphQLTestSupport {

    private GraphQLTestSupport() {
    }

    static Map<String, Object> run(String query, Map<String, Object> variables) throws Exception {
        final PM2GraphQLRequest request = new PM2GraphQLRequest();
        request.setQuery(query);
        request.setVariables(variables);
        return PM2GraphQLService.getInstance(GatewayHost.buildContext(GatewayHost.settingsPath())).executeGraphQL(request);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(String query, Map<String, Object> variables) throws Exception {
        final Map<String, Object> result = run(query, variables);
        if (result.get("errors") != null) {
            throw new AssertionError("GraphQL errors: " + result.get("errors"));
        }
        return (Map<String, Object>) result.get("data");
    }
}
