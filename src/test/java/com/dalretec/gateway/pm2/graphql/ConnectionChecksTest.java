/*
 * Checks the JDBC and FTP connection queries of the GraphQL module end to end, sending each
 * document through GraphQLTestSupport.data, which fails the test on any GraphQL error. An
 * in-memory FTP server is started once for the class on a free port and stopped after all tests.
 * It has one user account and one inbox directory under that user's home, which gives the FTP
 * checks a real endpoint. The jdbc and ftp helpers build the variables map and unwrap the single
 * result field, so each test asserts only on valid, message or description.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class ConnectionChecksTest {

    private static FakeFtpServer ftpServer;

    @BeforeAll
    static void startFtpServer() {
        ftpServer = new FakeFtpServer();
        // Port 0 lets the server pick a free port; ftp() reads the chosen one back with
        // getServerControlPort once the server has started.
        ftpServer.setServerControlPort(0);
        final UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        // The test expects the relative directory inbox, taken from the account's home, to be
        // valid and /no/such/dir to be reported as missing.
        fileSystem.add(new DirectoryEntry("/home/alice/inbox"));
        ftpServer.setFileSystem(fileSystem);
        ftpServer.addUserAccount(new UserAccount("alice", "secret", "/home/alice"));
        ftpServer.start();
    }

    @AfterAll
    static void stopFtpServer() {
        ftpServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> jdbc(String connection, String query, Map<String, Object> properties) throws Exception {
        // Map.of refuses null values, and callers pass null properties, so properties are added
        // with put on a mutable copy.
        final Map<String, Object> variables = new HashMap<>(Map.of("c", connection, "q", query));
        variables.put("p", properties);
        return (Map<String, Object>) data("query($c: String!, $q: String!, $p: JDBCQueryPropertiesInputInput) "
                + "{ testJdbcQuery(connectionName: $c, query: $q, properties: $p) { valid message } }", variables).get("testJdbcQuery");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> ftp(String password, String directory) throws Exception {
        final Map<String, Object> connection = new HashMap<>(Map.of("hostName", "127.0.0.1",
                "port", ftpServer.getServerControlPort(), "userName", "alice", "password", password, "timeout", 5));
        // directory may be null (the wrong-password check passes none), so it is put after the
        // Map.of copy for the same reason as in jdbc().
        connection.put("directory", directory);
        // All four TLS-related flags are sent as false, so the check uses plain FTP against the
        // server started above.
        for (String flag : List.of("ftps", "explicit", "verifyServerCert", "useClientCert")) {
            connection.put(flag, false);
        }
        return (Map<String, Object>) data("query($c: FTPConnectionInfoInput!) { validateFTPConnection(connection: $c) "
                + "{ valid description } }", Map.of("c", connection)).get("validateFTPConnection");
    }

    @Test
    @SuppressWarnings("unchecked")
    void jdbcDriversAndQueries() throws Exception {
        // Only membership is asserted: the H2 driver must appear among the supported drivers.
        assertTrue(((List<String>) ((Map<String, Object>) data("{ jdbcDrivers { supported } }", null).get("jdbcDrivers"))
                .get("supported")).contains("org.h2.Driver"));
        assertEquals(true, jdbc("h2mem", "SELECT 1", null).get("valid"));
        final Map<String, Object> bad = jdbc("h2mem", "SELECT FROM nowhere", null);
        assertEquals(false, bad.get("valid"));
        assertFalse(((String) bad.get("message")).isEmpty());
        // An unknown connection name must come back as valid false rather than as a GraphQL error,
        // since data() would throw on errors.
        assertEquals(false, jdbc("nope", "SELECT 1", null).get("valid"));
        // a tested statement is rolled back: testing the same insert twice gives the same answer
        assertEquals(true, jdbc("h2mem", "CREATE TABLE IF NOT EXISTS tested(id INT PRIMARY KEY)", null).get("valid"));
        assertEquals(true, jdbc("h2mem", "INSERT INTO tested VALUES (1)", null).get("valid"));
        // With a primary key on id, this second identical insert could fail only if the first
        // insert had been kept.
        assertEquals(true, jdbc("h2mem", "INSERT INTO tested VALUES (1)", null).get("valid"));
        // schemaName lets the unqualified table name TABLES resolve in INFORMATION_SCHEMA;
        // queryTimeout is the other field of the properties input type.
        assertEquals(true, jdbc("h2mem", "SELECT COUNT(*) FROM TABLES",
                Map.of("schemaName", "INFORMATION_SCHEMA", "queryTimeout", 5)).get("valid"));
    }

    @Test
    void ftpConnection() throws Exception {
        assertEquals(true, ftp("secret", "inbox").get("valid"));
        // No directory is sent, so this failure can come only from the login with the wrong
        // password.
        assertEquals(false, ftp("wrong", null).get("valid"));
        final Map<String, Object> missing = ftp("secret", "/no/such/dir");
        assertEquals(false, missing.get("valid"));
        assertFalse(((String) missing.get("description")).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void ftpServerConfigDetails() throws Exception {
        final Map<String, Object> details = (Map<String, Object>) data("{ ftpServerConfigDetails { protocols { protocol } "
                + "commands { command argumentRequired } outcomes { outcome } } }", null).get("ftpServerConfigDetails");
        // The counts are exact, so adding or removing a protocol or an outcome in the service
        // breaks these asserts.
        assertEquals(3, ((List<?>) details.get("protocols")).size());
        assertTrue(((List<Map<String, Object>>) details.get("commands")).contains(Map.of("command", "RETR", "argumentRequired", true)));
        assertEquals(3, ((List<?>) details.get("outcomes")).size());
    }
}
