/*
 * Paging, sorting and filter parameters for a log query, read by LogFacadeImpl.queryLog.
 */
package com.callaria.module.log;

import java.util.Date;

/**
 * 分页查询条件：condition 的非空属性过滤记录，时间段含两端；startPage 从1开始。
 * sortField 为结果的列名，sortType 为 ASC 或 DESC。
 */
public class QueryCondition<T> {
	private T condition;
	private Date startDateTime;
	private Date endDateTime;
	/**
	 * Must be one of the columns that LogFacadeImpl accepts, matched case-insensitively, or
	 * queryLog throws an IllegalArgumentException; an empty value means OPERATION_TIME.
	 */
	private String sortField;
	private String sortType;
	/**
	 * The defaults give the first page of 20 rows; queryLog treats a startPage below 1 as 1.
	 */
	private int startPage = 1;
	/**
	 * Used as is: queryLog skips (startPage - 1) * pageSize rows, e.g. page 3 with a size of 20
	 * skips 40 rows.
	 */
	private int pageSize = 20;

	public T getCondition() {
		return condition;
	}

	public void setCondition(T condition) {
		this.condition = condition;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
