/*
 * JUnit tests for the gateway's service-related GraphQL fields, each run as one request through
 * GraphQLTestSupport.data: template details and security token types, publishing an internal
 * service, and calling an assertion extension method. The publish and invoke helpers fill the
 * variables of a fixed operation string and answer only the named field's payload map. In
 * publishInternalServiceAndItsRefusals the checks depend on their order, since the refused
 * duplicate needs the first publish to have succeeded.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServicesTest {

    /**
     * All three variables are nullable Strings, so publish can pass null for the routing URI or
     * the folder path.
     */
    private static final String PUBLISH = "mutation($t: String, $r: String, $f: String) { publishInternalService("
            + "input: {templateName: $t, routingUri: $r, folderPath: $f}) { success message service { goid name routingUri } } }";
    /**
     * Each argument is an input object with a name and a value; the config and method names are
     * required.
     */
    private static final String INVOKE = "query($c: String!, $m: String!, $a: [PM2EntityPropertyInputInput]) "
            + "{ invokeAssertionExtensionMethod(configName: $c, methodName: $m, args: $a) { succeeded value status } }";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> publish(String template, String routingUri, String folder) throws Exception {
        // A HashMap is used because Map.of throws on null values, and several refusal cases pass
        // null.
        final Map<String, Object> variables = new java.util.HashMap<>();
        variables.put("t", template);
        variables.put("r", routingUri);
        variables.put("f", folder);
        return (Map<String, Object>) data(PUBLISH, variables).get("publishInternalService");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> invoke(String config, String method, Object... values) throws Exception {
        // Each value becomes {name: "arg", value: v}. For example, ("84", 2) sends two entries
        // with a string and a number. Map.of makes null values impossible here.
        final List<Map<String, Object>> args = java.util.Arrays.stream(values)
                .map(v -> Map.<String, Object>of("name", "arg", "value", v)).toList();
        return (Map<String, Object>) data(INVOKE, Map.of("c", config, "m", method, "a", args))
                .get("invokeAssertionExtensionMethod");
    }

    @Test
    @SuppressWarnings("unchecked")
    void serviceTemplatesAndTokenTypes() throws Exception {
        final Map<String, Object> data = data("{ serviceTemplateDetails { name defaultUriPrefix serviceType } "
                + "securityTokenTypes { supported { name wstTokenTypeUri category } } }", null);
        final List<Map<String, Object>> templates = (List<Map<String, Object>>) data.get("serviceTemplateDetails");
        // contains relies on map equality, so the entry must have exactly these three fields, with
        // serviceType compared as the enum's name.
        assertTrue(templates.contains(Map.of("name", "StatusRestService", "defaultUriPrefix", "/status", "serviceType", "NON_SOAP")));
        assertEquals(6, ((List<?>) ((Map<String, Object>) data.get("securityTokenTypes")).get("supported")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void publishInternalServiceAndItsRefusals() throws Exception {
        final Map<String, Object> published = publish("StatusRestService", "/svc/status", "/internal");
        assertEquals(true, published.get("success"));
        final Map<String, Object> service = (Map<String, Object>) published.get("service");
        assertEquals("/svc/status", service.get("routingUri"));
        assertNotNull(service.get("goid"));
        // This duplicate of the routing URI only fails because the publish above stored
        // /svc/status within this same test.
        assertEquals(false, publish("StatusRestService", "/svc/status", null).get("success"));
        // The cases refused, in order: an empty template name, a template that does not exist, and
        // a folder path that does not exist even with an unused URI.
        assertEquals(false, publish("", null, null).get("success"));
        assertEquals(false, publish("NoSuchTemplate", null, null).get("success"));
        assertEquals(false, publish("StatusRestService", "/svc/other", "/missing").get("success"));
    }

    @Test
    void assertionExtensionMethodAndItsFailures() throws Exception {
        // The dividend is given as a string and the divisor as a number. assertEquals compares
        // against Integer 42, so the value must come back as an Integer rather than a Long or
        // Double.
        final Map<String, Object> result = invoke("arithmetic", "divide", "84", 2);
        assertEquals(true, result.get("succeeded"));
        assertEquals(42, result.get("value"));
        // The cases refused: an unknown config name, too few arguments, and an argument that is
        // not a number.
        assertEquals(false, invoke("unknown", "divide", 1, 1).get("succeeded"));
        assertEquals(false, invoke("arithmetic", "divide", 1).get("succeeded"));
        assertEquals(false, invoke("arithmetic", "divide", "x", 1).get("succeeded"));
        // "/ by zero" is the message of Java's ArithmeticException for integer division, and it is
        // reported in status.
        assertEquals("/ by zero", invoke("arithmetic", "divide", 1, 0).get("status"));
    }
}
