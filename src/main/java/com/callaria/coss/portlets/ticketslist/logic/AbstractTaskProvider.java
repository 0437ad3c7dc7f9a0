/*
 * Gives task providers a shared in-memory path for turning a full task list into one page.
 * filterResult drops tasks that do not match the query key, then cuts the survivors by page number
 * and size and wraps them in a PagingList with totals. Matching tries the ticket title and status
 * first, then the actor and pooled actors through isMatchedWithUserName. For process-object
 * tickets it then falls back to the flowNo or flow_No value of the linked business objects. Totals
 * count all filtered tasks, not only the page shown.
 */
package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.ticket.bean.Task;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务数据提供者的抽象实现类
 * 
 */
public abstract class AbstractTaskProvider implements TaskProvider {
	private static final Log logger = LogFactory
			.getLog(AbstractTaskProvider.class);

	/**
	 * 处理查询结果，产生页面需要的数据
	 * 
	 * @param taskList
	 *            构建页面数据的待处理的原始数据
	 * @param moduleId
	 *            模块标识
	 * @param key
	 *            查询关键字
	 * @param page
	 *            分页信息
	 * @return PagingList<Task>
	 * 
	 */
	protected PagingList<Task> filterResult(List<Task> taskList, String moduleId,
			String key, PageInfoWrapper page) {
		// A null or empty list returns an empty PagingList without reading page, so page is only
		// dereferenced when there are tasks.
		if (taskList != null && !taskList.isEmpty()) {
			// 如果有过滤关键字，则进行过滤
			if ((key != null && key.length() > 0)) {
				Task task = null;
				// Removal goes through the iterator, so taskList must be modifiable; the caller's
				// list is filtered in place and loses every rejected task.
				for (Iterator<Task> it = taskList.iterator(); it.hasNext(); ) {
					task = it.next();
					// TODO 此处进行优化抽象
					if (task.getTicket() == null) {
						// With a key present, a task without a ticket is always dropped, since
						// every match below reads the ticket.
						it.remove();
					} else if (!isMatchedQueryKey(task, key)) {
						// 未匹配的流程对象，再按其关联业务对象的 flowNo 或 flow_No 字段匹配工单号；
						// 非流程对象保留
						if (task.getTicket() instanceof ProcessObject) {
							ProcessObject po = (ProcessObject) task.getTicket();
							List<BizObject> bizObjs = po.getBizObjects();
							// A process object with no business objects is kept even though
							// nothing matched.
							if (bizObjs != null && !bizObjs.isEmpty()) {
								logger.debug("开始匹配工单号...");
								boolean hasFound = false;
								AbstractBizObject abo = null;
								for (BizObject bo : bizObjs) {
									// Every BizObject is cast to AbstractBizObject; any other
									// implementation throws ClassCastException here.
									abo = (AbstractBizObject) bo;
									Object flowNo = abo.getValue("flowNo");
									// 只要有一个包含对应关键字不需要继续查找
									if (flowNo != null
											&& flowNo.toString().contains(key)) {
										hasFound = true;
										break;
									} else {
										// flow_No is read only when flowNo is null or does not
										// contain the key; the first business object that matches
										// either field ends the search.
										flowNo = abo.getValue("flow_No");
										if (flowNo != null
												&& flowNo.toString().contains(key)) {
											hasFound = true;
											break;
										}
									}
								}
								if (!hasFound) {
									it.remove();
								}
							}
						}
					}
				}
			}
			logger.debug("完成过滤操作，进行分页处理...");
			// curPage counts from zero here: page 2 with size 10 starts at record 20, and
			// subTaskList trims the end to the list size.
			int startRecord = page.getCurPage() * page.getPageSize();
			List<Task> result = TaskUtil.subTaskList(taskList, startRecord,
					page.getPageSize());
			logger.debug("完成分页处理");
			PagingList<Task> list = new PagingList<Task>(result);
			list.setPageSize(page.getPageSize());
			list.setStartPage(page.getCurPage());
			// Totals come from the whole filtered list, e.g. 25 remaining tasks at size 10 give 3
			// pages and 25 records.
			list.setTotalPages(getPageCount(page.getPageSize(), taskList.size()));
			list.setTotalRecords(taskList.size());
			return list;
		}
		return new PagingList<Task>();
	}

	/**
	 * 根据查询关键字和任务属性进行进一步匹配
	 * 
	 * @param task
	 * @param queryKey
	 * @return
	 */
	protected boolean isMatchedQueryKey(Task task, String queryKey) {
		// 匹配标题
		String title = task.getTicket().getTitle();
		// Matching is a case-sensitive substring test, tried in the order title, status, user; the
		// first hit returns true.
		if (title != null && title.contains(queryKey)) {
			return true;
		}
		// 匹配状态
		String status = task.getTicket().getStatus();
		if (status != null && status.contains(queryKey)) {
			return true;
		}
		// 匹配处理人
		if (isMatchedWithUserName(task, queryKey)) {
			return true;
		}
		return false;
	}

	/**
	 * 进一步匹配处理人/拟认领人
	 * 
	 * @param task
	 * @param userName
	 * @return
	 */
	protected boolean isMatchedWithUserName(Task task, String userName) {
		// 匹配处理人
		UserBean user = task.getActor();
		// isContains returns false for a null or empty name, so users without names never match.
		if (user != null && TaskUtil.isContains(user.getName(), userName)) {
			return true;
		}
		// 匹配拟认领人
		List<UserBean> list = task.getPooledActors();
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (UserBean u : list) {
			if (u != null && TaskUtil.isContains(u.getName(), userName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得页面数
	 * 
	 * @param pageSize
	 *            每页显示条数
	 * @param recordCount
	 *            总记录数
	 * @return int
	 * 
	 */
	protected int getPageCount(int pageSize, int recordCount) {
		// Ceiling division: 25 records at 10 per page give 2 with remainder 5, so 3 pages; 20
		// records give exactly 2. pageSize must not be zero.
		return recordCount % pageSize != 0 ? recordCount / pageSize + 1
				: recordCount / pageSize;
	}

}
