/*
 * Severity of a system log entry, each level with a number used for storage and a Chinese label
 * for display.
 */
package com.callaria.module.log;

/**
 * 日志级别；value 存入数据库，也是页面上选择级别时提交的值。
 */
public enum LogLevel {
	/**
	 * Values must stay unique and unchanged, because parseFromValue maps stored numbers back, e.g.
	 * a stored 2 reads as WARN.
	 */
	DEBUG(0, "调试"), INFO(1, "信息"), WARN(2, "警告"), ERROR(3, "错误");

	private final int value;
	private final String label;

	private LogLevel(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 按值取级别，没有该值的级别时抛出IllegalArgumentException。
	 */
	public static LogLevel parseFromValue(int value) {
		// A linear scan over the four constants, used once per row read in LogFacadeImpl.toLog.
		for (LogLevel level : values()) {
			if (level.value == value)
				return level;
		}
		throw new IllegalArgumentException("没有值为" + value + "的日志级别");
	}
}
