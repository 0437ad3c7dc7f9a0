/*
 * Turns an audit message into a Log record and hands it to the log facade, filling defaults for
 * operator, time, type, level, message and domain. A single shared instance is exposed through
 * getInstance. audit maps a small module index to a module code and delegates to logCollection,
 * which applies the defaults and the length limit before building the Log.
 */
package com.callaria.common.util;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;

import java.util.Date;

public class AuditLogger {

	private static final AuditLogger instance = new AuditLogger();

	public static AuditLogger getInstance() {
		return instance;
	}

	public void audit(String logMessage, int moduleIndex, String operator, String domainId) {
		String moduleCode = "";

		// Indexes 1 to 5 each select one module code. Any other index leaves the code empty, so 0
		// or 6 produces an empty module code.
		if (moduleIndex == 1) {
			moduleCode = ModuleConstant.USERMANAGEMENT;
		}
		if (moduleIndex == 2) {
			moduleCode = ModuleConstant.MAINTAINMANAGEMENT;
		}
		if (moduleIndex == 3) {
			moduleCode = ModuleConstant.RESOURCEMANAGEMENT;
		}
		if (moduleIndex == 4) {
			moduleCode = ModuleConstant.SYSTEMMANAGEMENT;
		}
		if (moduleIndex == 5) {
			moduleCode = ModuleConstant.ATTENDANCEMANAGEMENT;
		}
		// Time, type and level are passed as null, so logCollection substitutes the current time,
		// USER_OPERATION and INFO.
		logCollection(operator, null, null, null, moduleCode, logMessage, domainId);
	}

	/**
	 * 记录日志
	 *
	 * @param operator
	 *            操作者
	 * @param operationTime
	 *            操作时间
	 * @param type
	 *            日志类型
	 * @param level
	 *            日志级别
	 * @param moduleCode
	 *            日志所属模块
	 * @param message
	 *            日志信息
	 * @param domainId
	 *            域ID
	 */
	private void logCollection(String operator, Date operationTime, LogType type, LogLevel level, String moduleCode, String message,
			String domainId) {
		if (isNullOrBlank(operator))
			operator = "【系统】(系统自身)";

		if (operationTime == null)
			operationTime = new Date();

		if (type == null)
			type = LogType.USER_OPERATION;

		if (level == null)
			level = LogLevel.INFO;

		LogModule module = new LogModule();
		module.setCode(moduleCode);

		if (isNullOrBlank(message))
			message = "无详细信息";

		// Messages longer than 1333 characters are cut to the first 1333, so a 2000-character
		// message keeps characters 0 to 1332.
		if (message.length() > 1333)
			message = message.substring(0, 1333);

		if (isNullOrBlank(domainId))
			domainId = "rootDomain";

		Log log = new Log(operator, operationTime, type, level, module, message, domainId);
		LogFacadeManager.getLogFacade().addLog(log);
	}

	private boolean isNullOrBlank(String s) {
		// Whitespace-only strings count as blank, so an operator of "  " is replaced by the system
		// operator text.
		return s == null || s.trim().length() < 1;
	}
}
