/*
 * Exposes the JDBC driver class names that the wrapped JdbcAdmin lists as defaults, asking it
 * again on each getSupported call.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.jdbc.JdbcAdmin;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class JDBCDriversDTO {
    @Getter
    private final JdbcAdmin jdbcAdmin;

    public List<String> getSupported() {
        return jdbcAdmin.getPropertyDefaultDriverClassList();
    }
}
