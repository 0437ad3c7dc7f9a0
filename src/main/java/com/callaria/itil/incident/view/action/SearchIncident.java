/*
 * Lists incidents for the current user. execute searches by current actor with the bound incident
 * criteria and page, search runs a state-filtered search keyed by user id, and view loads a single
 * incident. The json flag only changes the result name returned by execute.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchIncident extends BaseIncidentAction {

	private static final long serialVersionUID = 3608678831015822791L;

	private List<IncidentBo> incidentList;
	
	private String queryKey;
	
	public List getIncidentList() {
		return incidentList;
	}

	public void setIncidentList(List<IncidentBo> incidentList) {
		this.incidentList = incidentList;
	}

	private boolean json = false;
	
	public void setJson(boolean json) {
		this.json = json;
	}


	/**
	 * 获得事件流程状态
	 * @return
	 */
	public String[] getProcessStatuss() {
		return incidentFacade.getProcessStatuss();
	}
	
	public String execute() throws Exception {
		
		//判断此处是否配置分页大小，否，则默认为getPage().getPageSize()
		if(AppContextMgr.isTextExist("itil.incident.search.pageSize"))
			this.getPage().setPageSize(Integer.parseInt(getText("itil.incident.search.pageSize")));
		// Users without the ticket search permission get their own id set on the criteria before
		// the search runs.
		if(!super.getCurrentUser().checkFunctionPermission("itsm_itil_ticket_search"))
			((IncidentBo)incident).setUserId(this.getCurrentUser().getId());
		incidentList = incidentFacade.searchIncidentByCurActor(incident, getPage());
		if (json)
			return "json_data";
		else
			return SUCCESS;
	}
	/**
	 * 查询事件
	 * @return
	 */
	public String search() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", getCurrentUser().getId());
			map.put("state", state);
			incidentList = incidentFacade.searchIncident(map, getPage());
			return SUCCESS;
		} catch (Exception e) {
			// Any exception still returns SUCCESS and leaves incidentList as it was.
			return SUCCESS;
		}
	}
	
	public String view(){
		incident = incidentFacade.loadIncident(incident.getId());
		return "view";
	}
	
	
	public List getIncidentsList(){
		// Fills in current actors with one facade call per incident, then returns that same list.
		for (IncidentBo incident : incidentList) {
			incident.setCurActors(incidentFacade.getCurActors(incident.getId()));
		}
		return incidentList;
	}
	
	public String getPriority(String id){
		// Looks up the SLA by id and returns its description text.
		return getIncidentManageFacade().loadSla(id).getDepict();
	}
	
	public boolean hasPermission() {
		return true;
	}
	public boolean hasDeletePermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getQueryKey() {
		return queryKey;
	}
}
