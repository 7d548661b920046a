/*
 * JUnit tests for the gateway's transport-related GraphQL fields: TLS cipher suites and versions,
 * the create, update and delete lifecycle of interface tags with their refusals, network
 * interfaces, cluster property descriptors and transport protocols. tagMutation builds the
 * mutation text from the argument string and answers the aliased payload. The steps of
 * interfaceTagsLifecycleAndRefusals each check the state left by the ones before them, so their
 * order matters.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TransportTest {

    /**
     * This selection is shared by every tag mutation and by the interfaceTags query, so both
     * payloads must expose success, message and the tag list.
     */
    private static final String TAGS = "{ success message interfaceTags { name ipPatterns } }";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> tagMutation(String field, String args, Map<String, Object> variables) throws Exception {
        // Only variables that args mentions are declared. For example, "name: $n" gives
        // "mutation($n: String!,) { r: deleteInterfaceTag(name: $n) {...} }"; the trailing comma
        // is harmless because GraphQL ignores commas. Aliasing the field as r lets one get("r")
        // serve every mutation.
        return (Map<String, Object>) data("mutation(" + (args.contains("$n") ? "$n: String!," : "")
                + (args.contains("$i") ? "$i: InterfaceTagInputInput!" : "") + ") { r: " + field + "(" + args + ") " + TAGS + " }",
                variables).get("r");
    }

    /**
     * Map.of and List.of reject nulls. tag("empty") yields an empty ipPatterns list.
     */
    private static Map<String, Object> tag(String name, String... patterns) {
        return Map.of("name", name, "ipPatterns", List.of(patterns));
    }

    @Test
    @SuppressWarnings("unchecked")
    void tlsOptions() throws Exception {
        final Map<String, Object> data = data("{ tlsCipherSuites { supported recommended visible } tlsVersions { supported } }", null);
        final Map<String, List<String>> suites = (Map<String, List<String>>) data.get("tlsCipherSuites");
        assertFalse(suites.get("recommended").isEmpty());
        // The visible list must hold no signalling pseudo-suites, whose names end in _SCSV.
        assertTrue(suites.get("visible").stream().noneMatch(s -> s.endsWith("_SCSV")));
        assertTrue(((Map<String, List<String>>) data.get("tlsVersions")).get("supported").contains("TLSv1.2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void interfaceTagsLifecycleAndRefusals() throws Exception {
        final String create = "createInterfaceTag";
        // "n" is passed but not declared here, because args has no $n; every call passes both
        // keys.
        assertEquals(true, tagMutation(create, "input: $i", Map.of("n", "", "i", tag("dmz", "10.0.0.0/8"))).get("success"));
        assertEquals(true, tagMutation(create, "input: $i", Map.of("n", "", "i", tag("lan", "192.168.1.1"))).get("success"));
        // The tag is found by its old name, lan, and then renamed to office with a new pattern.
        // The two reads below check that office resolves and lan now gives null.
        final Map<String, Object> renamed = tagMutation("updateInterfaceTag", "name: $n, input: $i",
                Map.of("n", "lan", "i", tag("office", "192.168.1.0/24")));
        assertEquals(true, renamed.get("success"));
        assertEquals(Map.of("name", "office", "ipPatterns", List.of("192.168.1.0/24")),
                data("{ interfaceTag(name: \"office\") { name ipPatterns } }", null).get("interfaceTag"));
        assertNull(data("{ interfaceTag(name: \"lan\") { name } }", null).get("interfaceTag"));
        // After dmz is deleted only office remains, so the list read next has size 1.
        assertEquals(true, tagMutation("deleteInterfaceTag", "name: $n", Map.of("n", "dmz", "i", tag("x", "1.1.1.1"))).get("success"));
        final List<Map<String, Object>> left = (List<Map<String, Object>>) ((Map<String, Object>)
                data("{ interfaceTags " + TAGS + " }", null).get("interfaceTags")).get("interfaceTags");
        assertEquals(1, left.size());
        final List<String> available = (List<String>) ((Map<String, Object>)
                data("{ networkInterfaces { availableInterfaces } }", null).get("networkInterfaces")).get("availableInterfaces");
        // Tag names are listed alongside interface addresses such as 127.0.0.1.
        assertTrue(available.containsAll(Set.of("office", "127.0.0.1")));

        // Each of these creates is refused: a blank name, no patterns, a prefix length of 99, the
        // taken name office, and a name equal to an interface address. The map's toString names
        // the failing case.
        for (Map<String, Object> bad : List.of(tag(" ", "1.1.1.1"), tag("empty"), tag("bad", "10.0.0.0/99"),
                tag("office", "1.1.1.1"), tag("127.0.0.1", "1.1.1.1"))) {
            assertEquals(false, tagMutation(create, "input: $i", Map.of("n", "", "i", bad)).get("success"), bad.toString());
        }
        // Updating or deleting a name that does not exist is refused.
        assertEquals(false, tagMutation("updateInterfaceTag", "name: $n, input: $i", Map.of("n", "none", "i", tag("y", "1.1.1.1"))).get("success"));
        assertEquals(false, tagMutation("deleteInterfaceTag", "name: $n", Map.of("n", "none", "i", tag("y", "1.1.1.1"))).get("success"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void clusterProperties() throws Exception {
        final Map<String, Object> data = data("{ clusterPropertyDescriptors { name } clusterPropertyNames { registered } "
                + "clusterPropertyDescriptorByName(name: \"io.httpConnectTimeout\") { defaultValue } }", null);
        assertTrue(((List<String>) ((Map<String, Object>) data.get("clusterPropertyNames")).get("registered")).contains("interfaceTags"));
        assertEquals(2, ((List<?>) data.get("clusterPropertyDescriptors")).size());
        // The default value comes back as the string "30000", not a number.
        assertEquals("30000", ((Map<String, Object>) data.get("clusterPropertyDescriptorByName")).get("defaultValue"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void transportProtocols() throws Exception {
        // __typename only checks that each nested object resolves, without fixing its fields.
        final String fields = "{ scheme tabs { __typename } features { __typename } serviceResolution { __typename } "
                + "tlsConfiguration { __typename } customPanel { enabled panelClassname } }";
        // The ws and none aliases let one request run transportProtocol twice.
        final Map<String, Object> data = data("{ transportProtocols " + fields + " ws: transportProtocol(scheme: \"ws\") "
                + fields + " none: transportProtocol(scheme: \"nope\") { scheme } }", null);
        assertEquals(5, ((List<?>) data.get("transportProtocols")).size());
        final Map<String, Object> ws = (Map<String, Object>) data.get("ws");
        // The lowercase query "ws" is expected to find the protocol whose scheme reads WS.
        assertEquals("WS", ws.get("scheme"));
        assertEquals(true, ((Map<String, Object>) ws.get("customPanel")).get("enabled"));
        // An unknown scheme gives null rather than an error.
        assertNull(data.get("none"));
    }
}
