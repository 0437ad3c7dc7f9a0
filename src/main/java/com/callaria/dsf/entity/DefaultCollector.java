/*
 * Mutable bean that implements Collector and adds setters so a record can be filled field by
 * field. Its code is the key that CollectorLogic uses for lookups and for the duplicate check on
 * insert.
 */
package com.callaria.dsf.entity;

/**
 * 采集节点（表 dsf_collector）。
 */
public class DefaultCollector implements Collector {
	private String code;
	private String name;
	/**
	 * type, workStatus and useStatus are label-array indexes starting at 0, which is also their
	 * value on a new bean. For example, useStatus 1 selects the second use-status label.
	 */
	private int type;
	private String innerAddr;
	private int innerPort;
	private int workStatus;
	private int useStatus;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInnerAddr() {
		return innerAddr;
	}

	public void setInnerAddr(String innerAddr) {
		this.innerAddr = innerAddr;
	}

	public int getInnerPort() {
		return innerPort;
	}

	public void setInnerPort(int innerPort) {
		this.innerPort = innerPort;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}
}
