package com.callaria.module.version.logic;

/**
 * 版本管理执行过程的输出。
 */
public interface ExecLogger {
	void info(Object msg);

	void info(Object msg, Throwable err);

	void debug(Object msg);

	void debug(Object msg, Throwable err);

	void warn(Object msg);

	void warn(Object msg, Throwable err);

	void error(Object msg);

	void error(Object msg, Throwable err);

	void fatal(Object msg);

	void fatal(Object msg, Throwable err);
}
