/*
 * Presents one page of results as a List by delegating get and size to the wrapped data list. As
 * an AbstractList without set or add, it rejects modification. The paging figures are separate
 * properties that callers set, and nothing here derives total pages from total records and page
 * size.
 */
package com.callaria.coss.workflow.bean;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页的列表：本页的数据，以及页面大小、当前页（从0开始）、总页数和总记录数。它本身就是本页数据的列表。
 */
public class PagingList<T> extends AbstractList<T> {
	private List<T> data;
	private int pageSize;
	private int startPage;
	private int totalPages;
	private long totalRecords;

	public PagingList() {
		this(new ArrayList<T>());
	}

	/**
	 * The given list is kept by reference, so later changes to it show through this list.
	 */
	public PagingList(List<T> data) {
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}

	public T get(int index) {
		return data.get(index);
	}

	public int size() {
		return data.size();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public long getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}
}
