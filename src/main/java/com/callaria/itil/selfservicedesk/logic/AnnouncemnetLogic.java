/*
 * Finds unexpired self-service-desk bulletins and renders a pager as HTML. searchAnnouncements
 * narrows a search condition to the bulletin module before handing it to the process-object
 * facade, and loadAnnouncement fetches one bulletin by id. getPagingHmtlString turns a record
 * count and the current page into links that call a script function named by the caller's prefix.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.utils.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 公告逻辑类
 * 
 */
public class AnnouncemnetLogic {

	private static AnnouncemnetLogic INSTANCE;

	private AnnouncemnetLogic() {
	}

	public static AnnouncemnetLogic getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AnnouncemnetLogic();
		}
		return INSTANCE;
	}

	/**
	 * 查询公告
	 * 
	 * @param page
	 * @return
	 */
	public List<ProcessObject> searchAnnouncements(SearchCondition cond, PageInfoWrapper page) {
		// The caller's condition is changed in place and gains two items, so reusing one object
		// across calls piles up duplicate items.
		if (cond == null) {
			cond = new SearchCondition();
		}
		cond.setModuleId("bulletin");
		SearchConditionItem item = new SearchConditionItem();
		item.setField("bulletin.bulletin_Range"); // 指定为自助服务台
		item.setValue("自助服务台@3");
		item.setComparator("EQ");
		cond.addConditionItem(item);
		item = new SearchConditionItem();
		item.setField("bulletin.end_Time"); // 指定当前还未过期
		// Current time in DateUtil.DATETIME_FORMAT; with GE only bulletins whose end time is now
		// or later match.
		item.setValue(DateUtil.DATETIME_FORMAT.format(new Date()));
		item.setComparator("GE");
		cond.addConditionItem(item);
		String extSql = "and o.finishstatus='1'";
		return ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().searchBizObjects(cond, extSql, page);
	}

	/**
	 * 加载一条公告
	 * 
	 * @param processObjectId
	 * @return
	 */
	public ProcessObject loadAnnouncement(String processObjectId) {
		return ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObjectId);
	}

	/**
	 * 返回分页管理的HTML字符串
	 * 
	 * @param pagedList 列表明细
	 * @param page 当前分页信息
	 * @return
	 */
	public String getPagingHmtlString(String prefix, PagedList pagedList, PageInfoWrapper page) {
		// Page count is records over page size rounded up, at least 1: 45 records at 10 per page
		// gives 45 % 10 = 5, so 45 / 10 + 1 = 5 pages, and 0 records gives 1. A page size of zero
		// throws ArithmeticException.
		int totalRecords = pagedList.getRecordsCount();
		int pageSize = page.getPageSize();
		int totalPages = 1;
		if (totalRecords % pageSize == 0) {
			totalPages = totalRecords / pageSize;
		} else {
			totalPages = (totalRecords / pageSize) + 1;
		}
		if (totalPages == 0) {
			totalPages = 1;
		}

		// curPage is zero-based; the markup and the gotoPage calls use one-based numbers.
		int currentPage = page.getCurPage() + 1;
		StringBuffer sb = new StringBuffer();
		sb.append("<ul id=\"pagination-digg\">");
		if (currentPage > 1) {
			sb.append("<li class=\"previous\"><a href=\"#\" onclick=\"" + prefix + "gotoPage(" + (currentPage - 1)
					+ ")\" >前一页</a></li>");
			sb.append("<li><a href=\"#\" onclick=\"" + prefix + "gotoPage(1)\" >1</a></li>");
		} else {
			sb.append("<li class=\"previous-off\">前一页</li>");
			sb.append("<li class=\"active\">1</li>");
		}

		// The window spans three pages each side of the current one, clipped to 2 through
		// totalPages - 1 so page 1 and the last page never repeat; 20 pages with current page 10
		// gives 7 to 13, with an ellipsis on each side because 7 > 2 and 13 < 19.
		int startPage = (currentPage - 3) >= 2 ? (currentPage - 3) : 2;
		int endPage = (currentPage + 3) <= (totalPages - 1) ? (currentPage + 3) : (totalPages - 1);
		if (startPage > 2) {
			sb.append("<li>...</li>");
		}
		for (int index = startPage; index <= endPage; index++) {
			if (index == currentPage) {
				sb.append("<li class=\"active\">" + index + "</li>");
			} else {
				sb.append("<li><a href=\"#\" onclick=\"" + prefix + "gotoPage(" + index + ")\" >" + index + "</a></li>");
			}
		}
		if (endPage < totalPages - 1) {
			sb.append("<li>...</li>");
		}

		// With a single page the last-page entry is skipped, since page 1 was already written
		// above.
		if (currentPage < totalPages) {
			sb.append("<li><a href=\"#\" onclick=\"" + prefix + "gotoPage(" + totalPages + ")\" >" + totalPages
					+ "</a></li>");
			sb.append("<li class=\"next\"><a href=\"#\" onclick=\"" + prefix + "gotoPage(" + (currentPage + 1) + ")\" >后一页</a></li>");
		} else {
			if (totalPages > 1) {
				sb.append("<li class=\"active\">" + totalPages + "</li>");
			}
			sb.append("<li class=\"next-off\">后一页</li>");
		}

		sb.append("</ul>");
		return sb.toString();
	}
}
