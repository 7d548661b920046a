/*
 * Starts an embedded Apache Cassandra node inside the test JVM once, then runs the
 * testCassandraQuery GraphQL query through GraphQLTestSupport. The node's config is written under
 * target/cassandra with a free storage port and a native port from a system property. The single
 * test expects a valid result for a system table query on connection "local", an invalid result
 * with a message for a missing table, and an invalid result for the connection name "nope".
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.cassandra.service.CassandraDaemon;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CassandraQueryTest {

    @BeforeAll
    static void startCassandra() throws Exception {
        // Data and config live under target/cassandra in the build directory.
        final Path dir = Path.of("target", "cassandra").toAbsolutePath();
        Files.createDirectories(dir);
        // Binding port 0 lets the OS pick a free port for inter-node storage traffic.
        final int storagePort = freePort();
        // The client port comes from cassandra.test.port and defaults to 9042 if unset; unlike the
        // storage port it is not chosen free.
        final int nativePort = Integer.parseInt(System.getProperty("cassandra.test.port", "9042"));
        final Path yaml = dir.resolve("cassandra.yaml");
        Files.writeString(yaml, String.join("\n",
                "cluster_name: test",
                "partitioner: org.apache.cassandra.dht.Murmur3Partitioner",
                "endpoint_snitch: SimpleSnitch",
                "commitlog_sync: periodic",
                "commitlog_sync_period: 10000ms",
                "seed_provider:",
                "  - class_name: org.apache.cassandra.locator.SimpleSeedProvider",
                "    parameters:",
                "      - seeds: \"127.0.0.1:" + storagePort + "\"",
                "listen_address: 127.0.0.1",
                "rpc_address: 127.0.0.1",
                "storage_port: " + storagePort,
                "native_transport_port: " + nativePort,
                ""));
        // cassandra.config is given as a file URI pointing at the YAML just written.
        System.setProperty("cassandra.config", yaml.toUri().toString());
        System.setProperty("cassandra-foreground", "true");
        // Keeps Cassandra's storage under the same target directory as the config.
        System.setProperty("cassandra.storagedir", dir.toString());
        // Starts the daemon in this JVM; every test runs after it has been activated.
        new CassandraDaemon(true).activate();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes on return, freeing the port for Cassandra to bind.
            return socket.getLocalPort();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> query(String connection, String cql) throws Exception {
        // Sends the connection name and CQL as variables with a 10-second query timeout, and
        // returns just the valid and message fields.
        return (Map<String, Object>) data("query($c: String!, $q: String!) { testCassandraQuery(connectionName: $c, "
                + "query: $q, queryTimeout: 10) { valid message } }", Map.of("c", connection, "q", cql)).get("testCassandraQuery");
    }

    @Test
    void cassandraQueries() throws Exception {
        assertEquals(true, query("local", "SELECT release_version FROM system.local").get("valid"));
        // A query on a missing keyspace and table must come back invalid with a non-empty message.
        final Map<String, Object> bad = query("local", "SELECT nothing FROM nowhere.none");
        assertEquals(false, bad.get("valid"));
        assertFalse(((String) bad.get("message")).isEmpty());
        // An unknown connection name must be reported as invalid.
        assertEquals(false, query("nope", "SELECT release_version FROM system.local").get("valid"));
    }
}
