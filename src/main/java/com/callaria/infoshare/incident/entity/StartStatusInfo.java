/*
 * Mutable bean with a getter and setter per field; the id stays one string, and downTransitions
 * keeps the array reference given to its setter.
 */
package com.callaria.infoshare.incident.entity;

/**
 * 对外提供的事件流程启动状态：标识（"状态ID;流程ID"）、名称及其迁移路径。
 */
public class StartStatusInfo {
	private String id;
	private String name;
	private String[] downTransitions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getDownTransitions() {
		return downTransitions;
	}

	public void setDownTransitions(String[] downTransitions) {
		this.downTransitions = downTransitions;
	}
}
