package com.callaria.dsf.entity;

/**
 * 采集节点：按编码登记的采集服务端（如网络监测 radar、业务监测 numen）及其内网地址。
 */
public interface Collector {
	String getCode();

	String getName();

	/** 类型，CollectorConstant.TYPE_LABELS 的下标 */
	int getType();

	/**
	 * Address and port are held separately, and the port is an int.
	 */
	String getInnerAddr();

	int getInnerPort();

	/** 工作状态，CollectorConstant.WORKSTATUS_LABELS 的下标 */
	int getWorkStatus();

	/** 使用状态，CollectorConstant.USESTATUS_LABELS 的下标 */
	int getUseStatus();
}
