// Stand-in for the hosting gateway's JdbcAdmin: named JDBC connections from the settings file, checked for real.
package com.dalretec.gateway.common.jdbc;

import com.dalretec.util.ExceptionUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class JdbcAdmin {

    private final Properties settings;

    /** Reads jdbc.NAME.url, jdbc.NAME.user and jdbc.NAME.password from the settings. */
    public JdbcAdmin(Properties settings) {
        this.settings = settings;
    }

    /** Class names of the JDBC drivers registered with DriverManager. */
    public List<String> getPropertyDefaultDriverClassList() {
        return Collections.list(DriverManager.getDrivers()).stream().map(d -> d.getClass().getName()).toList();
    }

    /** Runs the query on the named connection and rolls it back; null on success, else the failure's message. */
    public String testJdbcQueryForAPI(String connectionName, String query, String schemaName, int queryTimeout) {
        final String url = settings.getProperty("jdbc." + connectionName + ".url");
        if (url == null) {
            return "No JDBC connection named " + connectionName;
        }
        try (Connection connection = DriverManager.getConnection(url,
                settings.getProperty("jdbc." + connectionName + ".user", ""),
                settings.getProperty("jdbc." + connectionName + ".password", ""));
             Statement statement = connection.createStatement()) {
            if (schemaName != null && !schemaName.isBlank()) {
                connection.setSchema(schemaName);
            }
            if (queryTimeout > 0) {
                statement.setQueryTimeout(queryTimeout);
            }
            connection.setAutoCommit(false);
            statement.execute(query);
            connection.rollback();
            return null;
        } catch (SQLException e) {
            return ExceptionUtils.getMessage(e);
        }
    }
}
