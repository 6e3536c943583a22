/*
 * Closes up to three JDBC resources in a fixed order: the prepared statement, then the connection,
 * then the plain statement. Null arguments are skipped, and any SQLException is logged rather than
 * rethrown, so one failed close does not stop the others.
 */
package com.huawei.profiler.core.datasources.utils.common.util;

import com.huawei.profiler.core.utils.LogPrinter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * utility for closing JDBC resources
 *
 */
public class CloseResourceUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(CloseResourceUtil.class);

    /**
     * close the given JDBC resources, skipping null ones
     *
     * @param conn Connection
     * @param ps PreparedStatement
     * @param statement Statement
     */
    public static void closeResource(Connection conn, PreparedStatement ps, Statement statement) {
        LOGGER.info("closeResource");
        // Each close has its own try block, so a failure here still lets the connection and
        // statement be closed. Callers may pass null for any resource they do not hold.
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException exception) {
                LOGGER.error("SQLException error: close the PreparedStatement.");
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException exception) {
                LOGGER.error("SQLException error:close the Connection.");
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException exception) {
                LOGGER.error("SQLException error:close the Statement.");
            }
        }
    }
}
