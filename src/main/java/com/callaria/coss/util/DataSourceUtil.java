/*
 * Opens one unpooled Oracle JDBC connection per call from a jdbc.properties file. getConnection
 * looks for the file in three places, loads the configured driver class, builds a thin URL and
 * connects with the configured user and password. Callers hand the connection back to
 * closeConnection when done.
 */
package com.callaria.coss.util;

import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceUtil {
    private static final transient Log logger = LogFactory.getLog(DataSourceUtil.class);
    
    /**
     * Resolved once at class load; if work.dir is unset, the path starts with the text "null".
     */
    private static String filename = System.getProperty("work.dir") + "/conf/jdbc.properties";


    /**
     * 获得数据库连接对象
     * @throws SQLException 
     */
    public static Connection getConnection() throws SQLException {
            Properties prop = new Properties();
            Connection con = null;

            File jdbcFile = new File(filename);
            if (!jdbcFile.exists()) {
                // Fallback order is work.dir, then two levels above the web app root, then the
                // current working directory; the third path is used even if it is also missing.
                jdbcFile = new File(AppContextMgr.getWebAppRoot() + "/../../conf/jdbc.properties");
            }
            if (!jdbcFile.exists()) {
                jdbcFile = new File(System.getProperty("user.dir") + "/conf/jdbc.properties");
            }
            try (FileInputStream in = new FileInputStream(jdbcFile)) {
                prop.load(in);
            } catch (FileNotFoundException e) {
                // Both messages name the work.dir path even when a fallback file was the one
                // opened.
                throw new RuntimeException("数据库配置文件[ " + filename + " ]不存在！", e);
            } catch (IOException e) {
                throw new RuntimeException("读取数据库配置文件[ " + filename + " ]时出错！", e);
            }

            try {
                Class.forName(prop.getProperty("jdbc.driverClassName"));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("加载数据库驱动类失败：" + e.getMessage());
            }

            String url = "";
            // Appending "" turns a missing property into the string "null", so indexOf never sees
            // null.
            String host = prop.getProperty("jdbc.database.ip")+"";
            // A semicolon anywhere but the first position selects the two-host form: "hostA;hostB"
            // becomes a load-balanced failover address list. Only the first two hosts are used,
            // and both share one port.
            if (host.indexOf(";")>0){
            	String[] host_arr = host.split(";");
            	url = "jdbc:oracle:thin:@(description=" 
            		+ "(address_list="  
            		+ "(address=(host="+host_arr[0]+")(protocol=tcp)(port="+prop.getProperty("jdbc.database.port")+"))" 
            		+ "(address=(host="+host_arr[1]+")(protocol=tcp)(port="+prop.getProperty("jdbc.database.port")+"))" 
            		+ "(load_balance=yes)" 
            		+ "(failover=yes)" 
            		+ ")" 
            		+ "(connect_data=" 
            		+ "(service_name="+prop.getProperty("jdbc.database.instance")+")" 
            		+ "(FAILOVER_MODE=" 
            		+ "(TYPE = SELECT)" 
            		+ "(METHOD = BASIC)" 
            		+ "(RETIRES = 20)" //重试次数
            		+ "(DELAY = 15)" 
            		+ ")" 
            		+ ")" 
            		+ ")";
            }else{
                // For example ip db1, port 1521 and instance orcl give
                // jdbc:oracle:thin:@db1:1521:orcl.
                url = "jdbc:oracle:thin:@" + prop.getProperty("jdbc.database.ip") + ":"
                        + prop.getProperty("jdbc.database.port") + ":" + prop.getProperty("jdbc.database.instance");
            }
            con = DriverManager.getConnection(url, prop.getProperty("jdbc.username"), prop.getProperty("jdbc.password"));
            return con;
    }

    /**
     * 关闭数据库连接对象
     * @param con 数据库连接对象
     */
    public static void closeConnection(Connection con) {
        // A null connection is ignored, and a failing close is only logged, never rethrown.
        if (con == null)
            return;
        try {
            con.close();
        } catch (SQLException e) {
            logger.warn("数据库连接关闭异常！");
        }
    }
}
