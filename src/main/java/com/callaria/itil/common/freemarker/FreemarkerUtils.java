/*
 * Eager singleton: one Configuration is created when the class loads, and the same object is
 * returned to every caller.
 */
package com.callaria.itil.common.freemarker;

import freemarker.template.Configuration;

/**
 * 共用的Freemarker配置。
 */
public class FreemarkerUtils {

	private static final FreemarkerUtils INSTANCE = new FreemarkerUtils();

	private final Configuration config = new Configuration();

	public static FreemarkerUtils getInstance() {
		return INSTANCE;
	}

	public Configuration getConfig() {
		return config;
	}
}
