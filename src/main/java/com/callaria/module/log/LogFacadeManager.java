/*
 * Singleton holder that is wired once through setLogFacade; the static getLogFacade throws an
 * IllegalStateException until then, so any code calling it during startup must run after wiring.
 */
package com.callaria.module.log;

/**
 * 日志门面的持有者，由Spring（factory-method="getInstance"）注入门面。
 */
public class LogFacadeManager {
	private static final LogFacadeManager instance = new LogFacadeManager();

	private LogFacade logFacade;

	private LogFacadeManager() {
	}

	public static LogFacadeManager getInstance() {
		return instance;
	}

	public void setLogFacade(LogFacade logFacade) {
		this.logFacade = logFacade;
	}

	public static LogFacade getLogFacade() {
		if (instance.logFacade == null)
			throw new IllegalStateException("日志门面LogFacade尚未装配");
		return instance.logFacade;
	}
}
