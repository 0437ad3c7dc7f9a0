/*
 * Immutable pair of strings set once in the constructor, with no setters.
 */
package com.callaria.infoshare.sla.entity;

/**
 * 对外提供的优先级（服务水平协议）：优先级及其说明。
 */
public class SLA {
	private String priority;
	private String depict;

	public SLA(String priority, String depict) {
		this.priority = priority;
		this.depict = depict;
	}

	public String getPriority() {
		return priority;
	}

	public String getDepict() {
		return depict;
	}
}
