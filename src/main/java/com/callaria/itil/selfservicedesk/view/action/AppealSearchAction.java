/*
 * Lists appeal incidents through the generic dynamic searcher. query() fixes module "incident" and
 * searcher "dynasearcher_appeal" before delegating, and createQueryCondition adds filters to
 * whatever the parent builds. Every query is limited to incidentSource equal to "2". When
 * query4LoginUser is true and a login account is in the session, results are further limited to
 * appeals whose appealUserId is that account's id.
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.dynabiz.bizsearcher.view.action.DynaSearchAction;

import org.apache.struts2.ServletActionContext;

/**
 * 登录用户可见的自己的事件申诉查询
 */
public class AppealSearchAction extends DynaSearchAction {
	private boolean queryForm = true;
	
	private boolean query4LoginUser = false;
	
	@Override
	public String execute() {
		 // The default entry returns "none"; results come only through query().
		 return "none";
	}
	
	@Override
	public String query() {
		setModuleId("incident");
		setSearcherId("dynasearcher_appeal");
		return super.query();
	}
	
	@Override
	public String getData() {
		return super.getData();
	}
	
	@Override
	protected void createQueryCondition(SearchCondition condition) {
		// Parent conditions come first, and the items below are appended with EQ comparisons.
		super.createQueryCondition(condition);
		
		SearchConditionItem item = new SearchConditionItem();
		item.setField("incident.incidentSource");
		item.setValue("2");
		item.setComparator("EQ");
		condition.addConditionItem(item);
		
		final Instance userInfo = (Instance)ServletActionContext.getRequest().getSession().
			getAttribute("callaria.selfServiceDesk.loginAccount");
		// With the flag on but no login account, only the source filter applies.
		if (userInfo != null && this.query4LoginUser)
		{
			item = new SearchConditionItem();
			item.setField("incident.appealUserId");
			item.setValue(userInfo.getId());
			item.setComparator("EQ");
			condition.addConditionItem(item);
		}
	}

	public boolean isQueryForm() {
		return queryForm;
	}

	public void setQueryForm(boolean queryForm) {
		this.queryForm = queryForm;
	}

	public boolean isQuery4LoginUser() {
		return query4LoginUser;
	}

	public void setQuery4LoginUser(boolean query4LoginUser) {
		this.query4LoginUser = query4LoginUser;
	}
	
}
