/*
 * Immutable pair of one page's items and the overall number of matches; getData returns the array
 * exactly as it was passed in.
 */
package com.callaria.module.log;

/**
 * 分页查询结果：本页的记录及符合条件的总记录数。
 */
public class QueryResult<T> {
	private final T[] data;
	private final int totalRecords;

	public QueryResult(T[] data, int totalRecords) {
		this.data = data;
		this.totalRecords = totalRecords;
	}

	public T[] getData() {
		return data;
	}

	public int getTotalRecords() {
		return totalRecords;
	}
}
