/*
 * Saves the database URL, user name and password into a Java properties file. Its path is the
 * work.dir system property (falling back to user.dir) plus a configured relative path. save loads
 * the existing properties first so that other keys are kept, overwrites the three jdbc keys and
 * stores the whole set back. It returns null on success and an error message otherwise.
 */
package com.callaria.coss.database.config.handler.impl;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.DbConfSaveHandler;
import com.callaria.coss.database.config.util.DatabaseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ArbiterDbConfSaveHandler implements DbConfSaveHandler {
	
	private static final String ARBIYER_CONF = System.getProperty("work.dir",
			System.getProperty("user.dir"))
			+ "/"
			+ DatabaseConfig.getProperty("db.arbiter.conf.filePath",
					"../arbiter/conf/jdbc.properties");

	public String save(DbConfig conf) {
		FileOutputStream fOut = null;
		try {
			Properties props = loadProperties(ARBIYER_CONF);
			props.setProperty("jdbc.url", conf.getUrl());
			props.setProperty("jdbc.username", conf.getUsername());
			// Properties.setProperty throws NullPointerException on a null value, and that is not
			// caught here; the file is opened only after the values are set, so it stays as it was.
			props.setProperty("jdbc.password", conf.getPassword());
			// The properties were loaded before this stream truncates the file; doing the two
			// steps in the other order would read an empty file.
			fOut = new FileOutputStream(ARBIYER_CONF);
			props.store(fOut, null);
		} catch (FileNotFoundException ex) {
			return "指定的文件[ " + ARBIYER_CONF + " ]不存在。";
		} catch (IOException ex) {
			return "数据库配置文件写入错误:" + ARBIYER_CONF;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Throws RuntimeException, not an error string, when the file is missing or cannot be read.
	 * save catches only FileNotFoundException and IOException, so this exception reaches save's
	 * caller.
	 */
	public Properties loadProperties(String propertyFile) {
		// 配置文件
		FileInputStream fis = null;
		File confFile = new File(propertyFile);
		try {
			fis = new FileInputStream(confFile);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException("指定的配置文件[ " + propertyFile + " ]不存在。");
		}
		Properties pro = new Properties();
		try {
			pro.load(fis);
		} catch (IOException e) {
			throw new RuntimeException("读取配置文件[ " + propertyFile + " ]时出错："
					+ e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return pro;
	}
}
