/*
 * Label arrays indexed by a collector's type, work status and use status. Any index outside 0..1
 * throws ArrayIndexOutOfBoundsException.
 */
package com.callaria.dsf.entity;

/**
 * 采集节点的类型与状态的名称，按下标取。
 */
public class CollectorConstant {
	public static final String[] TYPE_LABELS = { "网络监测", "业务监测" };
	public static final String[] WORKSTATUS_LABELS = { "停止", "运行" };
	public static final String[] USESTATUS_LABELS = { "停用", "启用" };
}
