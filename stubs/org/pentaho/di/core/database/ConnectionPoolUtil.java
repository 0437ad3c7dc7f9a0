package org.pentaho.di.core.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.pentaho.di.core.logging.LogChannel;

/**
 * Stand-in for Kettle's connection pools: one open connection is kept per connection name (and
 * partition) and handed out again while it is open.
 */
public class ConnectionPoolUtil {
    private static final Map<String, Connection> pool = new HashMap<String, Connection>();

    public static synchronized Connection getConnection(LogChannel log, DatabaseMeta dbMeta, String partitionId)
            throws SQLException {
        String key = dbMeta.getName() + (partitionId == null ? "" : "." + partitionId);
        // Callers share one connection, where Kettle pools several.
        Connection conn = pool.get(key);
        if (conn == null || conn.isClosed()) {
            conn = DriverManager.getConnection(dbMeta.getURL(), dbMeta.getUsername(), dbMeta.getPassword());
            pool.put(key, conn);
            log.logBasic("Opened the pooled connection [" + key + "]");
        }
        return conn;
    }
}
