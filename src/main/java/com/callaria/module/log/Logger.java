/*
 * Thin wrapper that forwards each call to an SLF4J logger at the same level, offering only debug,
 * warn and error; instances come from LoggerFactory because the constructor is package-private.
 */
package com.callaria.module.log;

/**
 * 运行日志记录器（写入log4j，不进系统日志表）；消息中的 {} 依次由参数替换。
 */
public class Logger {
	private final org.slf4j.Logger logger;

	Logger(org.slf4j.Logger logger) {
		this.logger = logger;
	}

	public void debug(String msg) {
		logger.debug(msg);
	}

	public void debug(String msg, Throwable t) {
		logger.debug(msg, t);
	}

	public void warn(String msg) {
		logger.warn(msg);
	}

	public void warn(String msg, Object[] args) {
		logger.warn(msg, args);
	}

	public void error(String msg) {
		logger.error(msg);
	}

	public void error(String msg, Object[] args) {
		logger.error(msg, args);
	}
}
