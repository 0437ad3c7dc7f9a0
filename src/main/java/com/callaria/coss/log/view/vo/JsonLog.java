/*
 * Carries the log query page's submitted conditions as a Log subclass. The inherited Log
 * properties act as filters, and the extra fields hold values the page sends as text or as paging
 * numbers. Beyond getters and setters it has no logic of its own.
 */
package com.callaria.coss.log.view.vo;

import com.callaria.module.log.Log;

/**
 * 日志查询页面提交的条件：日志的过滤属性，加上文本形式的级别值（-1为全部）、
 * 时间段（yyyy-MM-ddTHH:mm:ss）、导出分页及导出文件名和标题。
 */
public class JsonLog extends Log {
	private String logLevel;
	private String startTime;
	private String endTime;
	/**
	 * start and limit are primitive ints, so they read as 0 when the form does not send them.
	 */
	private int start;
	private int limit;
	private String exportFileName;
	private String exportFileTitle;

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public String getExportFileTitle() {
		return exportFileTitle;
	}

	public void setExportFileTitle(String exportFileTitle) {
		this.exportFileTitle = exportFileTitle;
	}
}
