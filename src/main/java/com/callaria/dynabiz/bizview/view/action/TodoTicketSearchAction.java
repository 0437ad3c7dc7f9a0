/*
 * Serves a web action that lists the logged-in user's to-do workflow tasks. getData requires a
 * current user, loads the searcher definition into bizSchObj, builds a QueryCondition, tags it
 * with the user id and passes it to the ticket logic together with an optional ORDER BY clause and
 * the page. The sort and dir properties are set from the request and feed that clause. The
 * permission methods combine a module view check with a kb-specific or a general ticket
 * permission.
 */
package com.callaria.dynabiz.bizview.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.bean.QueryCondition;
import com.callaria.coss.workflow.bean.QueryConditionItem;
import com.callaria.coss.workflow.logic.TicketLogicMgr;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.dynabiz.bizsearcher.view.action.DynaSearchAction;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.util.List;

/**
 * 继承于DynaSearchAction的待办任务查询 Action。
 */
public class TodoTicketSearchAction extends DynaSearchAction {
	private static final long serialVersionUID = 860406267584532840L;
	/**
	 * Filled by getData with the to-do query result and exposed through getTaskList.
	 */
	private List<Task> taskList;
	private String dir;
	private String sort;

	@Override
	public String execute() {
		super.query();
		return "queryDefine";
	}
	
	@Override
	public String getData() {
		if(super.getCurrentUser() == null)
			throw new ApplicationInformUncheckedException("获取当前登录用户失败，请确认是否已经登录系统。");
		super.generateResultFieldMap(this.bizSearcherObjFacade.loadBizSearcherObj(this.getSearcherId()));
		// bizSchObj must be assigned before createQueryCondition, which reads hasQueryForm from
		// it.
		this.bizSchObj = this.bizSearcherObjFacade.loadBizSearcherObj(this.getSearcherId());

		QueryCondition condition = createQueryCondition();
		// The user id is set after the condition is built, so both branches of
		// createQueryCondition get it.
		condition.setUserId(super.getCurrentUser().getId());
		TicketContext.clearCurrentContext();
		taskList = TicketLogicMgr.getInstance().getTicketLogic().queryTodoTasks(condition, getOrderBySql(), getPage());
		return "queryJson";
	}
	
	/**
	 * Without a query form the condition carries only the module id; otherwise the inherited form
	 * parsing fills a SearchCondition that is then converted.
	 */
	private QueryCondition createQueryCondition(){
		if(!this.bizSchObj.hasQueryForm()){
			QueryCondition condition = new QueryCondition();
			condition.setModuleId(super.getModuleId());
			return condition;
		}else{
			SearchCondition searchCondition = new SearchCondition();
			searchCondition.setModuleId(super.getModuleId());
			super.createQueryCondition(searchCondition);
			return convertConditionObject(searchCondition);
		}
	}
	
	/**
	 * Copies the module id and each item's field, comparator, range flag and original start and
	 * end values into workflow condition items, in the same order.
	 */
	private QueryCondition convertConditionObject(SearchCondition condition){
		QueryCondition qc = new QueryCondition();
		qc.setModuleId(condition.getModuleId());
		for(SearchConditionItem item : condition.getConditionItems()){
			QueryConditionItem qci = new QueryConditionItem();
			qci.setComparator(item.getComparator());
			qci.setField(item.getField());
			qci.setRange(item.isRange());
			qci.setValue(item.getOriginalValue());
			qci.setValue_End(item.getOriginanlEndValue());
			qc.addConditionItem(qci);
		}
		return qc;
	}
	
	/**
	 * For example sort "t.createTime" with dir "DESC" gives "order by t.createTime DESC"; a sort
	 * such as "a;b" or a missing dir leaves null, so no ordering clause is passed.
	 */
	private String getOrderBySql() {
		String orderBySql = null;
		// 排序字段与方向来自请求参数，只接受字段名与 asc/desc，防止 SQL 注入
		if(sort != null && dir != null && sort.matches("[A-Za-z0-9_.]+")
				&& ("asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir))){
			orderBySql ="order by " + sort + " " + dir;
		}
		return orderBySql;
	}

	@Override
	public boolean hasDeletePermission(String bizModuleId){
		UserBean user = AppContextMgr.getCurrentUser();
		if(!user.checkResViewPerm(bizModuleId, "itsm_bizModule"))
			return false;
		
		if("kb".equals(bizModuleId))
			return user.checkPermission("itsm_itil_kb_delete");
		else
			return user.checkPermission("itsm_itil_ticket_delete");
	}
	
	public boolean hasCreatePermission(String bizModuleId){
		// Returns false before any user check when no human start process exists for the module.
		if(JWUtils.getHumenStartProcess(bizModuleId).isEmpty())
			return false;
		
		UserBean user = AppContextMgr.getCurrentUser();
		if(!user.checkResViewPerm(bizModuleId, "itsm_bizModule"))
			return false;
		
		if("kb".equals(bizModuleId))
			return user.checkPermission("itsm_itil_kb_create");
		else
			return user.checkPermission("itsm_itil_ticket_create");
	}

	public List<Task> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<Task> taskList) {
		this.taskList = taskList;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
