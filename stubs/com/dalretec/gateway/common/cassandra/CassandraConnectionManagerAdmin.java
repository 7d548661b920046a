// Stand-in for the hosting gateway's CassandraConnectionManagerAdmin: named Cassandra connections from the settings
// file (cassandra.NAME.contactPoint=host:port, cassandra.NAME.datacenter, optional cassandra.NAME.keyspace),
// queried for real with the DataStax java driver.
package com.dalretec.gateway.common.cassandra;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.CqlSessionBuilder;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.dalretec.util.ExceptionUtils;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Properties;

/**
 * testQuery opens a new CqlSession per call, splitting contactPoint at its last colon into host
 * and port and defaulting the datacenter to datacenter1, then closes it after one execute; runtime
 * failures come back as a message.
 */
public class CassandraConnectionManagerAdmin {

    private final Properties settings;

    public CassandraConnectionManagerAdmin(Properties settings) {
        this.settings = settings;
    }

    /** Runs the query on the named connection; "" on success, else the failure's message. */
    public String testQuery(String connectionName, String query, int queryTimeout) {
        final String prefix = "cassandra." + connectionName + ".";
        final String contactPoint = settings.getProperty(prefix + "contactPoint");
        if (contactPoint == null) {
            return "No Cassandra connection named " + connectionName;
        }
        final int colon = contactPoint.lastIndexOf(':');
        try {
            final CqlSessionBuilder builder = CqlSession.builder()
                    .addContactPoint(new InetSocketAddress(contactPoint.substring(0, colon),
                            Integer.parseInt(contactPoint.substring(colon + 1))))
                    .withLocalDatacenter(settings.getProperty(prefix + "datacenter", "datacenter1"));
            final String keyspace = settings.getProperty(prefix + "keyspace");
            if (keyspace != null && !keyspace.isBlank()) {
                builder.withKeyspace(keyspace);
            }
            try (CqlSession session = builder.build()) {
                SimpleStatement statement = SimpleStatement.newInstance(query);
                if (queryTimeout > 0) {
                    statement = statement.setTimeout(Duration.ofSeconds(queryTimeout));
                }
                session.execute(statement);
                return "";
            }
        } catch (RuntimeException e) {
            return ExceptionUtils.getMessage(e);
        }
    }
}
