/*
 * A system log entry, as written by LogFacadeImpl.addLog and rebuilt from query rows, with enums
 * for type and level and a LogModule for the module. The all-arguments constructor is how query
 * results are rebuilt, while the no-argument constructor plus setters is the way to build a query
 * filter.
 */
package com.callaria.module.log;

import java.util.Date;

/**
 * 一条系统日志。作为查询条件时（见QueryCondition），非空的级别、模块、操作者、信息和管理域是过滤条件。
 */
public class Log {
	private String operator;
	private Date operationTime;
	/**
	 * Stored as the enum constant's name, so renaming a constant makes LogType.valueOf fail on
	 * rows written earlier.
	 */
	private LogType type;
	/**
	 * Stored as its numeric value, not its name, and read back through LogLevel.parseFromValue.
	 */
	private LogLevel level;
	/**
	 * Only the code is written when logging; id and name are filled in when reading.
	 */
	private LogModule module;
	private String message;
	private String domainId;

	public Log() {
	}

	public Log(String operator, Date operationTime, LogType type, LogLevel level, LogModule module, String message,
			String domainId) {
		this.operator = operator;
		this.operationTime = operationTime;
		this.type = type;
		this.level = level;
		this.module = module;
		this.message = message;
		this.domainId = domainId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}

	public LogType getType() {
		return type;
	}

	public void setType(LogType type) {
		this.type = type;
	}

	public LogLevel getLevel() {
		return level;
	}

	public void setLevel(LogLevel level) {
		this.level = level;
	}

	public LogModule getModule() {
		return module;
	}

	public void setModule(LogModule module) {
		this.module = module;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
}
