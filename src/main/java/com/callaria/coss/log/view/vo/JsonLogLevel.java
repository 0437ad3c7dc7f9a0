/*
 * Pairs a display label with the integer value of one log level option. Both are plain bean
 * properties with no checks.
 */
package com.callaria.coss.log.view.vo;

/**
 * 页面上日志级别下拉框的一项。
 */
public class JsonLogLevel {
	private String label;
	private int value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
