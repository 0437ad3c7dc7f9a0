/*
 * Log categories, stored by constant name, so names must not change; the label is for display
 * only.
 */
package com.callaria.module.log;

/**
 * 日志类别。
 */
public enum LogType {
	USER_OPERATION("用户操作");

	private final String label;

	private LogType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
