/*
 * Exposes GraphQL queries that list JDBC drivers, test a JDBC or Cassandra query, validate an FTP
 * connection and report FTP server settings. Each query hands its work to an admin bean or a
 * shared helper, then wraps the outcome in a DTO with a success flag and a message. The admin
 * beans are resolved from the Spring context once, in the constructor, and reused by every query.
 * A static block fills a three-entry string table at class load.
 */
package com.dalretec.gateway.pm2.graphql.service;

import com.dalretec.gateway.common.cassandra.CassandraConnectionManagerAdmin;
import com.dalretec.gateway.common.jdbc.JdbcAdmin;
import com.dalretec.gateway.common.transport.ftp.FtpAdmin;
import com.dalretec.gateway.common.transport.ftp.FtpTestException;
import com.dalretec.gateway.pm2.graphql.beans.entity.CassandraQueryResultDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.FTPConnectionInfo;
import com.dalretec.gateway.pm2.graphql.beans.entity.FTPServerConfigDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.JDBCDriversDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.JDBCQueryPropertiesInput;
import com.dalretec.gateway.pm2.graphql.beans.entity.JDBCQueryResultDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.PM2ValidationResponseDTO;
import com.dalretec.gateway.pm2.graphql.helper.FTPConnectionHelper;
import com.dalretec.util.ExceptionUtils;

import io.leangen.graphql.annotations.GraphQLArgument;
import io.leangen.graphql.annotations.GraphQLNonNull;
import io.leangen.graphql.annotations.GraphQLQuery;

import org.springframework.context.ApplicationContext;

public class PM2CoreAssertionsService {

    private final JdbcAdmin jdbcAdmin;

    private final CassandraConnectionManagerAdmin cassandraAdmin;

    private final FtpAdmin ftpAdmin;

    /**
     * Spring's getBean throws if no single bean of the type exists, so a missing admin bean fails
     * construction rather than a later query.
     */
    public PM2CoreAssertionsService(final ApplicationContext appContext) {
        jdbcAdmin = appContext.getBean(JdbcAdmin.class);

        cassandraAdmin = appContext.getBean(CassandraConnectionManagerAdmin.class);

        ftpAdmin = appContext.getBean(FtpAdmin.class);
    }

    @GraphQLQuery(name = "jdbcDrivers")
    public JDBCDriversDTO getJdbcDriversList() {
        return new JDBCDriversDTO(jdbcAdmin);
    }

    @GraphQLQuery(name = "testJdbcQuery")
    public JDBCQueryResultDTO testJdbcQuery(@GraphQLArgument(name = "connectionName") @GraphQLNonNull final String connectionName,
                                            @GraphQLArgument(name = "query") @GraphQLNonNull final String query,
                                            @GraphQLArgument(name = "properties") JDBCQueryPropertiesInput properties) {
        // A null argument is swapped for a fresh input object, so the schema and timeout getters
        // below never run on null and take that object's defaults.
        if (properties == null) {
            properties = new JDBCQueryPropertiesInput();
        }
        // For JDBC, a null message means success; any non-null message, even an empty one, is
        // reported as failure.
        String errorMessage = jdbcAdmin.testJdbcQueryForAPI(connectionName, query, properties.getSchemaName(), properties.getQueryTimeout());
        return new JDBCQueryResultDTO(errorMessage == null, errorMessage);
    }

    @GraphQLQuery(name = "testCassandraQuery")
    public CassandraQueryResultDTO testCassandraQuery(@GraphQLArgument(name = "connectionName") @GraphQLNonNull String connectionName,
                                                      @GraphQLArgument(name = "query") @GraphQLNonNull String query,
                                                      @GraphQLArgument(name = "queryTimeout") Integer queryTimeout) {
        // A missing timeout is passed to the admin as 0.
        if (queryTimeout == null) {
            queryTimeout = 0;
        }
        final String errorMessage = cassandraAdmin.testQuery(connectionName, query, queryTimeout);
        // Cassandra uses the opposite convention: success only when the message is non-null and
        // empty. An empty string gives true, while null or any text gives false.
        boolean successful = errorMessage != null && errorMessage.isEmpty();
        return new CassandraQueryResultDTO(successful, errorMessage);
    }

    @GraphQLQuery(name = "validateFTPConnection")
    public PM2ValidationResponseDTO validateFTPConnection(@GraphQLArgument(name = "connection") @GraphQLNonNull final FTPConnectionInfo connectionInfo) {
        // Only FtpTestException becomes a failed response; other exceptions propagate to the
        // GraphQL layer.
        try {
            FTPConnectionHelper.INSTANCE.validateFTPConnection(ftpAdmin, connectionInfo);
            // A passing check carries an empty message rather than null.
            return new PM2ValidationResponseDTO(true, "");
        } catch (FtpTestException e) {
            return new PM2ValidationResponseDTO(false, ExceptionUtils.getMessage(e));
        }
    }

    @GraphQLQuery(name = "ftpServerConfigDetails")
    public FTPServerConfigDTO getFTPServerConfigDetails() {
        return new FTPServerConfigDTO(FTPConnectionHelper.INSTANCE);
    }

    /**
     * Three entries, filled once by the static block below.
     */
    private static final String[] beanNames;

    // Decodes a packed table of length-prefixed chunks.
    static {
        final String[] names = new String[3];
        int i = 0;
        final String packed = "";
        final int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        // An empty packed string skips the loop and fills every slot with an empty string.
        if (length == 0) java.util.Arrays.fill(names, ""); else
        while (true) {
            // The first chunk is 8 chars long; each later length is read from the char right after
            // a chunk. With pos at 0, chars 0 to 7 are decoded, pos becomes 8, the char at 8 gives
            // the next length, and that chunk starts at 9.
            pos++;
            names[i++] = xorDecode(toXorChars(packed.substring(pos, pos + chunkLength)));
            // Stops once pos reaches the end of the packed text.
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        beanNames = names;
    }

    /**
     * Strings shorter than two chars have their first char XORed with 45 before the main pass.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of seven keys chosen by index mod 7, and the result is interned
     * so equal strings share one instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 7 == 0 ? 106 : i % 7 == 1 ? 103 : i % 7 == 2 ? 51 : i % 7 == 3 ? 37 : i % 7 == 4 ? 48 : i % 7 == 5 ? 102 : 45;
        }

        return (new String(chars)).intern();
    }}
