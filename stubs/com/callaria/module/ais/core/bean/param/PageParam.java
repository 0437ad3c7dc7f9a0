package com.callaria.module.ais.core.bean.param;

/**
 * Stands in for the paging of the full-text search server's client (AIS, a separate program that
 * is not to be had): the rows of a page and the page, counted from 1.
 */
public class PageParam {
	private final int pageSize;
	private final int pageNo;

	public PageParam(int pageSize, int pageNo) {
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}
}
