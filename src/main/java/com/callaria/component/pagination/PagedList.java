/*
 * The contract of a paginated result: a raw List holding the page's rows, plus the page and record
 * counters that DefaultPagedList implements.
 */
package com.callaria.component.pagination;

import java.util.List;

/**
 * 分页查询的结果：本页的记录，以及页号（从0开始）、总页数和总记录数。
 */
@SuppressWarnings("rawtypes")
public interface PagedList extends List {

	/** 空结果 */
	PagedList EMPTY_PAGEDLIST = new DefaultPagedList(java.util.Collections.EMPTY_LIST, 0, 0, 0);

	int getRecordsCount();

	int getPageIndex();

	int getPagesCount();

	boolean isFirstPage();

	boolean isLastPage();

	boolean isNextPageAvailable();

	boolean isPreviousPageAvailable();
}
