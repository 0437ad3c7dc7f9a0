/*
 * Provides static JDBC helpers that turn SQLException either into a message or into an unchecked
 * exception, so callers need no checked handling. The close helpers accept null and ignore
 * failures, so they can run in finally blocks.
 */
package com.callaria.coss.database.config.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库配置工具使用的JDBC帮助方法。
 */
public class DatabaseUtil {

	/**
	 * 尝试连接数据库。
	 * 
	 * @return 连接成功时为null，否则为失败的原因
	 */
	public static String tryConnect(String url, String username, String password) {
		try {
			// The connection is closed at once, because only whether it opens matters.
			close(DriverManager.getConnection(url, username, password));
			return null;
		} catch (SQLException e) {
			// Some drivers give no message. Falling back to toString keeps a failure result
			// non-null, so it cannot be mistaken for success.
			return e.getMessage() == null ? e.toString() : e.getMessage();
		}
	}

	/** 打开连接，失败时抛出带原因的RuntimeException */
	public static Connection getConnection(String url, String username, String password) {
		try {
			return DriverManager.getConnection(url, username, password);
		} catch (SQLException e) {
			throw new RuntimeException("连接数据库[ " + url + " ]失败：" + e.getMessage(), e);
		}
	}

	/** value为null或空串时返回defaultValue */
	public static String replaceIfEmpty(String value, String defaultValue) {
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	public static void close(Connection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
		}
	}

	public static void close(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
		}
	}

	public static void close(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
		}
	}
}
