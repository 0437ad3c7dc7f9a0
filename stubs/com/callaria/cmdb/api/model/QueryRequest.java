package com.callaria.cmdb.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a CMDB query (com.callaria.cmdb.api, client of the CMDB server, not to be had):
 * conditions that must all hold, and the page to return (index from 0; a size of 0 or less
 * returns all).
 */
public class QueryRequest {
	private final List<QueryCondition> conditions = new ArrayList<QueryCondition>();
	private int pageIndex;
	private int pageSize;

	public void addCondition(QueryCondition condition) {
		conditions.add(condition);
	}

	public List<QueryCondition> getConditions() {
		return conditions;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
