package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.portlets.ticketslist.vo.ProcessObjectTask;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.coss.workflow.bean.QueryCondition;
import com.callaria.coss.workflow.bean.QueryConditionItem;
import com.callaria.coss.workflow.logic.TicketLogic;
import com.callaria.coss.workflow.logic.TicketLogicMgr;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于所设置业务模块的任务数据提供者
 * 
 */
public class BizModuleBasedTaskProvider extends AbstractTaskProvider {
	/**
	 * 任务提供者标识
	 */
	public static final String CODE = "bizModuleBasedTaskProvider";

	@Override
	public String getCode() {
		return CODE;
	}

	@Override
	public PagingList<Task> getAllTodoTasks(String moduleId, String queryKey,
			PageInfoWrapper page) {
		QueryCondition condition = createQueryCondition(0, moduleId, queryKey);
		// 查询所有待办时用户ID置空
		condition.setJoinType("or");
		condition.setUserId(null);
		String orderSql = getOrderBySql();
		return getTicketLogic().queryTodoTasks(condition, orderSql, page);
	}

	@Override
	public PagingList<Task> getMyTodoTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page) {
		QueryCondition condition = createQueryCondition(1, moduleId, queryKey);
		condition.setJoinType("or");
		// The id comes from the current user in the application context, not from the userId
		// argument.
		condition.setUserId(AppContextMgr.getCurrentUser().getId());
		String orderSql = getOrderBySql();
		return getTicketLogic().queryTodoTasks(condition, orderSql, page);
	}

	private QueryCondition createQueryCondition(int queryRange, String moduleId,
			String queryKey) {
		QueryCondition condition = new QueryCondition();
		// 设置查询范围
		condition.setQueryRange(queryRange);
		// 设置所对应的业务模块ID
		condition.setModuleId(moduleId);

		// An empty key returns before any items are added, so the back end filters by range and
		// module only.
		if (queryKey == null || queryKey.length() == 0) {
			return condition;
		}
		// ProcessObject都有这些属性，标题或状态
		QueryConditionItem item = new QueryConditionItem();
		item.setField("processObject.title");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		item = new QueryConditionItem();
		item.setField("processObject.status");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		// 增加处理人查询条件
		item = new QueryConditionItem();
		item.setField("processObject.currentActors");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		// The class lookup runs again on each call that has a key; only the first business class
		// in the module that has a flowNo field is searched.
		String bizObjectCode = findBizObjectWithFiledCode(moduleId, "flowNo");
		if (bizObjectCode != null) {
			item = new QueryConditionItem();
			item.setField(bizObjectCode + ".flowNo");
			item.setValue(queryKey);
			item.setComparator("CONTAIN");
			condition.addConditionItem(item);
		}
		
		return condition;
	}

	@Override
	public PagingList<Task> getMyCreatedTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page) {
		SearchCondition condition = new SearchCondition();
		condition.setJoinType("or");
		condition.setModuleId(moduleId);
		// The two search paths differ only in this search type string: myCreateCanDo here,
		// myJoinCanDo for participated tasks.
		condition.setSearchType("myCreateCanDo");
		fillSearchCondition(condition, moduleId, queryKey);
		List<ProcessObject> dataList = getProcessObjectFacade().searchBizObjects(
				condition, null, getOrderBySql(), page);
		// processQueryResult returns null, not an empty list, when the search finds nothing.
		return processQueryResult(dataList, page);
	}

	@Override
	public PagingList<Task> getMyParticipatedTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page) {
		SearchCondition condition = new SearchCondition();
		condition.setJoinType("or");
		condition.setModuleId(moduleId);
		condition.setSearchType("myJoinCanDo");
		fillSearchCondition(condition, moduleId, queryKey);
		List<ProcessObject> dataList = getProcessObjectFacade().searchBizObjects(
				condition, null, getOrderBySql(), page);
		return processQueryResult(dataList, page);
	}

	/**
	 * 如果有指定的排序字段，则拼组成排序sql语句；
	 * 排序字段或方向不合法时不排序
	 * 
	 * @return
	 */
	private String getOrderBySql() {
		String orderBySql = null;
		String sort = getQueryParamValue("sort");
		String dir = getQueryParamValue("dir");
		// Both values are pasted into the SQL text, so the column must be letters, digits,
		// underscore or dot, and the direction asc or desc in any case; e.g. sort=p.title with
		// dir=DESC gives "order by p.title DESC", while sort=title; gives null and no ordering.
		if (sort != null && dir != null && sort.matches("[A-Za-z0-9_.]+")
				&& (dir.equalsIgnoreCase("asc") || dir.equalsIgnoreCase("desc"))) {
			orderBySql = "order by " + sort + " " + dir;
		}
		return orderBySql;
	}

	private PagingList<Task> processQueryResult(List<ProcessObject> processObjects,
			PageInfoWrapper page) {
		if (processObjects != null && !processObjects.isEmpty()) {
			List<Task> taskList = new ArrayList<Task>();
			for (ProcessObject po : processObjects) {
				taskList.add(new ProcessObjectTask(po));
			}
			PagingList<Task> list = new PagingList<Task>(taskList);
			list.setPageSize(page.getPageSize());
			list.setStartPage(page.getCurPage());
			// A PagedList result carries the back end's full counts; otherwise only this page is
			// known and totals are computed from it, e.g. 7 items at page size 10 give 1 page and
			// 7 records.
			if (processObjects instanceof PagedList) {
				PagedList pagedList = (PagedList) processObjects;
				list.setTotalPages(pagedList.getPagesCount());
				list.setTotalRecords(pagedList.getRecordsCount());
			} else {
				list.setTotalPages(getPageCount(page.getPageSize(), taskList.size()));
				list.setTotalRecords(taskList.size());
			}
			return list;
		} else {
			return null;
		}
	}

	private void fillSearchCondition(SearchCondition condition, String moduleId,
			String queryKey) {
		// Mirrors the key items of createQueryCondition using SearchConditionItem, the item type
		// the facade search takes.
		if (queryKey == null || queryKey.length() == 0) {
			return;
		}
		SearchConditionItem item = new SearchConditionItem();
		item.setField("processObject.title");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		item = new SearchConditionItem();
		item.setField("processObject.status");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		item = new SearchConditionItem();
		item.setField("processObject.currentActors");
		item.setValue(queryKey);
		item.setComparator("CONTAIN");
		condition.addConditionItem(item);
		String bizObjectCode = findBizObjectWithFiledCode(moduleId, "flowNo");
		if (bizObjectCode != null) {
			item = new SearchConditionItem();
			item.setField(bizObjectCode + ".flowNo");
			item.setValue(queryKey);
			item.setComparator("CONTAIN");
			condition.addConditionItem(item);
		}
	}

	/**
	 * 查找指定模块下面，具有指定字段编号的业务对象编号
	 * @param moduleId
	 * @param filedCode
	 * @return
	 */
	private String findBizObjectWithFiledCode(String moduleId, String filedCode) {
		// A BizClassImpl with only the module id set is passed as the filter for getBizClasses;
		// the first class whose field lookup is non-null wins, and null means no class in the
		// module has that field.
		BizClassImpl bizClass = new BizClassImpl();
		bizClass.setBizModuleId(moduleId);
		List<BizClass> bizClasses = BizObjectFacadeMgr.getInstance()
				.getBizObjectFacade().getBizClasses(bizClass);
		for (BizClass clazz : bizClasses) {
			if (clazz.getBizField(filedCode) != null) {
				return clazz.getCode();
			}
		}
		return null;
	}

	private String getQueryParamValue(String key) {
		Object obj = QueryContext.getAttrValue(key);
		if (obj == null) {
			return null;
		}
		// Parameters may arrive as String arrays; only the first value is used, an empty array
		// gives null, and any other object is turned into text by toString.
		if (obj instanceof String[]) {
			String[] strs = (String[]) obj;
			if (strs.length > 0) {
				return strs[0];
			}
		} else {
			return obj.toString();
		}
		return null;
	}

	/**
	 * 根据业务模块ID获取对应的流程记录的业务类型标识
	 * 
	 * @param moduleId
	 * @return String
	 * 
	 */
	protected String getProcessType(String moduleId) {
		// The module id itself serves as the process type.
		return moduleId;
	}

	/**
	 * Both facades are fetched from their singleton managers on each call; this provider keeps no
	 * state of its own.
	 */
	private TicketLogic getTicketLogic() {
		return TicketLogicMgr.getInstance().getTicketLogic();
	}

	public ProcessObjectFacade getProcessObjectFacade() {
		return ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade();
	}

}
