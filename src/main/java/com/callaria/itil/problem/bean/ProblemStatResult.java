/*
 * Carries one row of a problem statistic: the group value, the column value for cross tables, and
 * the count. For a one-way grouping, colType is left null unless something sets it.
 */
package com.callaria.itil.problem.bean;

/**
 * 问题统计的一行：statType 为分组的值（状态、分类、录入人，或重要程度、紧急度、优先级的名称），
 * 交叉统计时 colType 为列的值，totalCount 为问题数。
 */
public class ProblemStatResult {
	private String statType;
	private String colType;
	private int totalCount;

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
