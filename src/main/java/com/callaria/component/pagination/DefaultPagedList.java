/*
 * Returns a page as an ArrayList of its rows. The page index, page size and total record count are
 * fixed at construction, and the page count and the first, last, next and previous flags are
 * derived from them.
 */
package com.callaria.component.pagination;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class DefaultPagedList extends ArrayList implements PagedList {

	private final int pageIndex;

	private final int pageSize;

	private final int recordsCount;

	public DefaultPagedList(List rows, int pageIndex, int pageSize, int recordsCount) {
		super(rows);
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.recordsCount = recordsCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getRecordsCount() {
		return recordsCount;
	}

	/** 没有记录时为0 */
	public int getPagesCount() {
		// Ceiling division is done in long so that recordsCount + pageSize - 1 cannot overflow
		// int. For example, 41 records at 20 per page gives (41 + 19) / 20 = 3 pages.
		return recordsCount == 0 ? 0 : (int) ((recordsCount + (long) pageSize - 1) / pageSize);
	}

	public boolean isFirstPage() {
		return pageIndex == 0;
	}

	public boolean isLastPage() {
		// With no records the page count is 0, so any index of 0 or more counts as the last page
		// and no next page is offered.
		return pageIndex >= getPagesCount() - 1;
	}

	public boolean isNextPageAvailable() {
		return !isLastPage();
	}

	public boolean isPreviousPageAvailable() {
		return pageIndex > 0;
	}
}
