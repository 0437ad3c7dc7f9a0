/*
 * Contract for tree nodes that carry a group title.
 */
package com.callaria.itil.common.report.columnTree;

/**
 * 表示具有分组属性的树节点
 */
public interface GroupTreeNode {
	public static String GROUP_UI_PROVIDER = "group";
	
	/** 获取树节点的分组标题 */
	String getGroup();
}
