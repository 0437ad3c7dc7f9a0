/*
 * Hands out JDBC connections for the upgrade code. It first tries a Spring bean named "dataSource"
 * and, when no Spring context exists, builds a connection by hand from a conf/jdbc.properties
 * file. getConnection picks the route and closeConnection releases the result.
 * UpdateBizFormForCiNameChange uses both.
 */
package com.callaria.upgrader;

import com.callaria.itil.common.util.SpringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceUtil {
	private static final transient Log logger = LogFactory
			.getLog(DataSourceUtil.class);
	private static DataSource dataSource; 

	/**
	 * 获取数据库连接
	 */
	static Connection getConnection() {
		Connection con = null;
		DataSource ds = getDataSource();
		// If the Spring data source exists but cannot give a connection, the file route is not
		// tried and null is returned.
		if (ds != null) {
			try {
				con = ds.getConnection();
			} catch (SQLException e) {
				logger.warn("获取数据库连接失败!");
				if (logger.isDebugEnabled()) {
					logger.debug(e);
				}
			}
		} else {
			// 如果获取spring数据源为空，则从文件中读取直接获取数据库连接（例如：未登陆情况下）
			con = getDataSourceFromFile();
			// The file route runs only when there is no Spring context at all; callers get null if
			// it fails too.
			if (con != null)
				return con;
			logger.warn("获取数据库连接失败！当前数据源为空！");
		}
		return con;
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param con
	 */
	static void closeConnection(Connection con) {
		try {
			// A null con throws NullPointerException here, which this catch does not handle, so
			// callers check for null first.
			con.close();
		} catch (SQLException e) {
			logger.warn("数据库连接关闭异常！");
		}
	}

	public static DataSource getDataSource() {
		if (dataSource != null) {
			return dataSource;
		}
		if (SpringUtils.getApplicationContext() == null) {
			return null;
		}
		// The cast requires the bean to be a commons-dbcp BasicDataSource; any other DataSource
		// type throws ClassCastException.
		DataSource ds = (BasicDataSource) SpringUtils.getApplicationContext()
				.getBean("dataSource");
		return ds;
	}

	/**
	 * Computed once when the class loads, from the work.dir system property; when that is unset,
	 * getDataSourceFromFile builds the path from user.dir at call time.
	 */
	private static final String filename = System.getProperty("work.dir") == null ? null
			: System.getProperty("work.dir") + "/conf/jdbc.properties";

	/**
	 * 从配置文件获取数据源连接（例如：数据库升级和切换）
	 */
	public static Connection getDataSourceFromFile() {
		Properties prop = new Properties();
		Connection con = null;
		String jdbcFileName = filename;
		if (filename == null)
			jdbcFileName = System.getProperty("user.dir")
					+ "/conf/jdbc.properties";
		try {
			prop.load(new FileInputStream(jdbcFileName));
		} catch (FileNotFoundException e1) {
			logger.warn("读取CoreDB数据库配置文件失败！文件不存在！" + jdbcFileName);
			return null;
		} catch (IOException e1) {
			logger.warn("读取CoreDB数据库配置文件" + jdbcFileName + "错误！");
			return null;
		}
		try {
			try {
				Class.forName(prop.getProperty("jdbc.driverClassName"));
			} catch (ClassNotFoundException e) {
				logger.warn("获取数据库连接失败！无法初始化jdbc驱动类！");
				return null;
			}
			// The URL is always an Oracle thin URL in host:port:SID form, whatever driver class
			// the file names; e.g. host dbhost, port 1521, instance orcl gives
			// jdbc:oracle:thin:@dbhost:1521:orcl, and a missing key shows up as the text "null".
			String url = "jdbc:" + "oracle" + ":thin:" + "@"
					+ prop.getProperty("jdbc.database.ip") + ":"
					+ prop.getProperty("jdbc.database.port") + ":"
					+ prop.getProperty("jdbc.database.instance");
			con = DriverManager.getConnection(url,
					prop.getProperty("jdbc.username"),
					prop.getProperty("jdbc.password"));
		} catch (SQLException e) {
			logger.warn("获取数据库连接失败！请确认数据库连接配置正确！" + jdbcFileName);
		}
		return con;
	}

	/**
	 * Prints true when no connection could be made from the file, then the working directory that
	 * the fallback path is built from.
	 */
	public static void main(String[] args) {

		Connection con = getDataSourceFromFile();
		System.out.println(con == null);
		System.out.println(System.getProperty("user.dir"));
	}
}
