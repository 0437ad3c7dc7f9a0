package org.pentaho.di.core.database;

import java.sql.SQLException;

import org.dom4j.Element;

/**
 * Stand-in for Kettle's database connection description: one &lt;connection&gt; of
 * repositories.xml or of a job file (name, server, type, access, database, port, username,
 * password). Its URL is built for the types ORACLE (thin driver, host:port:database) and H2.
 */
public class DatabaseMeta {
    private String name;
    private String type;
    private String server;
    private String database;
    private String port;
    private String username;
    private String password;

    public DatabaseMeta(Element connection) {
        name = connection.elementTextTrim("name");
        type = connection.elementTextTrim("type");
        server = connection.elementTextTrim("server");
        database = connection.elementTextTrim("database");
        port = connection.elementTextTrim("port");
        username = connection.elementTextTrim("username");
        password = connection.elementTextTrim("password");
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getURL() throws SQLException {
        if ("ORACLE".equalsIgnoreCase(type))
            return "jdbc:oracle:thin:@" + server + ":" + port + ":" + database;
        if ("H2".equalsIgnoreCase(type))
            return "jdbc:h2:" + database;
        // Other types throw; Kettle builds URLs for many more.
        throw new SQLException("The database type [" + type + "] of connection [" + name + "] is not supported");
    }
}
