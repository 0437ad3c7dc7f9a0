/*
 * Holds one appeal statistic for display: either how many appeals were created in a period
 * (created) or, for a breakdown by category, one category's label and the number of appeals in it
 * (count).
 */
package com.callaria.itil.selfservicedesk.bean;

/**
 * 申报统计：一段时间内新建的申报数（created），或按类别分布时一个类别（label）的申报数（count）。
 */
public class AppealStatisticBean {
	private String label;
	private int count;
	private int created;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCreated() {
		return created;
	}

	public void setCreated(int created) {
		this.created = created;
	}
}
