/*
 * Wraps SLF4J's logger for the given class in this package's Logger, creating a new wrapper on
 * each call.
 */
package com.callaria.module.log;

/**
 * 取按类命名的运行日志记录器。
 */
public class LoggerFactory {
	public static Logger getLogger(Class clz) {
		return new Logger(org.slf4j.LoggerFactory.getLogger(clz));
	}
}
