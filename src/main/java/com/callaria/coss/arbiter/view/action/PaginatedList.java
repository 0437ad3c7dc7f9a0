/*
 * A plain holder filled through its setters. The list stays null and the count stays 0 until they
 * are set.
 */
package com.callaria.coss.arbiter.view.action;

import java.util.List;

/**
 * 一页告警及告警总数。
 */
public class PaginatedList<T> {
	private List<T> list;

	private int totalCount;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
