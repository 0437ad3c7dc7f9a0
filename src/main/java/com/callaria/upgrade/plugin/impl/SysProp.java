/*
 * Loads conf/system.properties once, the first time the class is used, and answers lookups from it
 * with a default supplied by the caller.
 */
package com.callaria.upgrade.plugin.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SysProp {
	private SysProp() {
	}

	private static final BDProperties props = new BDProperties();

	private static final String resFile = "conf/system.properties";

	static {
		InputStream ins = null;
		try {
			// The path is relative, so it is resolved against the process's working directory; if
			// the file cannot be opened, a message is printed and loading is skipped.
			ins = new FileInputStream(resFile);
			props.load(ins);
		} catch (IOException e) {
			System.out.println("未找到系统版本配置文件" + resFile + "，升级插件将采用默认值。");
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static String getValue(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
}
