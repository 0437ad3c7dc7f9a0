/*
 * Carries a page request. Because getPageSize() records the request on the calling thread, the
 * paginated query can recover the current page from the page size alone. takeAsked() clears that
 * thread slot on every call, so a recorded request is taken at most once.
 */
package com.callaria.component.pagination;

/**
 * 分页请求：当前页（从0开始）和页面大小。
 * <p>
 * 分页查询只接收页面大小（queryForPaginatedList(id, param, page.getPageSize())），当前页随
 * getPageSize() 记在本线程上，由紧接着的分页查询取走（见 {@link #takeAsked(int)}）。
 */
public class PageInfoWrapper {

	/** 不分页：一页装下全部记录；留出100的余量，使偏移量计算不会溢出int */
	public static final PageInfoWrapper DEF_NONE_PAGED = new PageInfoWrapper(0, Integer.MAX_VALUE - 100);

	/** 本线程上最近一次被取页面大小的分页请求 */
	private static final ThreadLocal<PageInfoWrapper> ASKED = new ThreadLocal<PageInfoWrapper>();

	private int curPage = 0;

	private int pageSize = 20;

	public PageInfoWrapper() {
	}

	public PageInfoWrapper(int curPage, int pageSize) {
		this.curPage = curPage;
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		// The request is remembered before returning so that the query receiving this size can
		// take it. Another getPageSize() call on the same thread in between replaces it.
		ASKED.set(this);
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 按起始记录号定位页，如 start 40、页面大小 20 为第2页（从0开始）；页面大小须先设置。
	 */
	public void setStart(int start) {
		// Integer division rounds down, so start 45 with size 20 also gives page 2.
		this.curPage = start / pageSize;
	}

	/**
	 * 取走本线程上最近一次被取页面大小的分页请求；页面大小不符（不是这次查询的请求）或没有时返回null。
	 */
	public static PageInfoWrapper takeAsked(int pageSize) {
		PageInfoWrapper page = ASKED.get();
		ASKED.remove();
		return page != null && page.pageSize == pageSize ? page : null;
	}
}
