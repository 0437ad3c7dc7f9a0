/*
 * Loads key-value settings once, on first use, from conf/configureDB.properties under the work.dir
 * system property, or under user.dir when work.dir is unset, and answers every lookup from that
 * cached set; init only forces the load to happen early.
 */
package com.callaria.coss.database.config.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DatabaseConfig {
	private static Properties props = null;

	private static void initIfNeessary() {
		if (props != null)
			return;

		props = new Properties();
		String filePath = System.getProperty("work.dir", System.getProperty("user.dir"));
		File confFile = new File(filePath + "/conf/configureDB.properties");
		if (!confFile.exists())
			throw new RuntimeException("从加载配置文件[ " + confFile.getAbsolutePath() + " ]失败。");

		FileInputStream is = null;
		try {
			is = new FileInputStream(confFile);
			props.load(is);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}

	public static void init() {
		initIfNeessary();
	}

	/**
	 * A null key gives ""; a key absent from the file gives null, because Properties.getProperty
	 * returns null in that case.
	 */
	public static String getProperty(String key) {
		initIfNeessary();
		if (key != null && props != null)
			return props.getProperty(key);
		else
			return "";
	}

	/**
	 * A null key and a missing key both give defaultVal.
	 */
	public static String getProperty(String key, String defaultVal) {
		initIfNeessary();
		if (key != null && props != null)
			return props.getProperty(key, defaultVal);
		else
			return defaultVal;
	}
}
