/*
 * A log module row: id and name come from the module table, and code links log entries to it. The
 * default id of 0 means no module filter in LogFacadeImpl.queryLog.
 */
package com.callaria.module.log;

/**
 * 日志所属的功能模块；记录日志时只需给出code，查询时带出名称。
 */
public class LogModule {
	private long id;
	private String code;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
