/*
 * Base class for console management actions. execute runs the subclass's doDataProcess and then
 * returns SUCCESS. Paging totals, the result message and any list data must therefore be set
 * inside doDataProcess before the view renders.
 */
package com.callaria.coss.workflow.console.action;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.common.web.action.SuperAction;

/**
 * 工作流控制台各管理页面的基类：列表的分页（当前页从0开始）、查询的起止时间和操作的结果信息。
 * 页面的默认入口先由子类准备数据（doDataProcess），再显示success页面。
 */
public abstract class CommonAction extends SuperAction {
	private static final long serialVersionUID = 5346112985430268197L;

	/**
	 * 当前页，请求参数page.curPage
	 */
	protected PageInfoWrapper page = new PageInfoWrapper();

	/**
	 * 每页的记录数
	 */
	protected int pageSize = 20;

	/**
	 * 列表的总记录数，由子类在doDataProcess中设置
	 */
	protected int totalRecords;

	/**
	 * 查询的起止时间，格式 yyyy-MM-dd[ HH:mm[:ss]]，按原文交给引擎
	 */
	protected String startDateTime;

	/**
	 * endDateTime has no default, so it stays null unless it is set.
	 */
	protected String endDateTime;

	/**
	 * 操作的结果信息，显示在页面上
	 */
	private String resultMessage;

	@Override
	public String execute() {
		// Any exception from doDataProcess propagates out of execute, so SUCCESS is returned only
		// when data preparation completes.
		doDataProcess();
		return SUCCESS;
	}

	/**
	 * 准备页面要显示的数据
	 */
	protected abstract void doDataProcess();

	public PageInfoWrapper getPage() {
		return page;
	}

	public void setPage(PageInfoWrapper page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * totalRecords has no setter here, so only subclasses assign it.
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
