/*
 * Holds one page of query results together with its paging numbers; each setter returns this so
 * calls can be chained. The page count is worked out lazily from recordCount and pageSize unless
 * it is set directly.
 */
package com.callaria.coss.util;

/**
 * 此类为封装查询结果数据与分页信息的实体类。
 */
public class PagedQueryResult<T> {
	private int pageSize = 20;// 每页多少条记录
	private int startPage = 0;// 当前页
	private int recordCount = 0;// 共计记录条数
	private int pageCount = 0;// 总共页数
	private T[] result;// 记录结果

	public PagedQueryResult(T[] result) {
		this.result = result;
	}

	public PagedQueryResult(T[] result, int pageSize, int recordCount) {
		this.result = result;
		this.pageSize = pageSize;
		this.recordCount = recordCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public PagedQueryResult<T> setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public int getStartPage() {
		return startPage;
	}

	public PagedQueryResult<T> setStartPage(int startPage) {
		this.startPage = startPage;
		return this;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public PagedQueryResult<T> setRecordCount(int recordCount) {
		this.recordCount = recordCount;
		return this;
	}

	public int getPageCount() {
		// 未设置总页数时，根据记录条数和每页条数计算
		if (pageCount == 0 && pageSize > 0) {
			// For example 45 records at 20 per page give ceil(2.25) = 3. A nonzero result is
			// cached, so later changes to recordCount or pageSize do not update it; a result of 0
			// is recomputed on every call.
			pageCount = (int) Math.ceil((float) recordCount / pageSize);
		}
		return pageCount;
	}

	// 提供pageCount计算的一个钩子
	public PagedQueryResult<T> setPageCount(int pageCount) {
		this.pageCount = pageCount;
		return this;
	}

	public T[] getResult() {
		return result;
	}

	public PagedQueryResult<T> setResult(T[] result) {
		this.result = result;
		return this;
	}

}
