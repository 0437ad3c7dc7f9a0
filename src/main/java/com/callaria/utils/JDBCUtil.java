package com.callaria.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JDBC连接的创建与关闭。
 */
public class JDBCUtil {
	private static final Log logger = LogFactory.getLog(JDBCUtil.class);

	public static Connection createConnection(String driver, String url, String user, String password)
			throws ClassNotFoundException, SQLException {
		Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
	}

	/** 依次关闭ResultSet、Statement、Connection等，跳过null，关闭出错只记录日志 */
	public static void close(AutoCloseable... resources) {
		for (AutoCloseable r : resources) {
			if (r == null)
				continue;
			try {
				r.close();
			} catch (Exception e) {
				logger.warn("关闭" + r + "时出错", e);
			}
		}
	}
}
