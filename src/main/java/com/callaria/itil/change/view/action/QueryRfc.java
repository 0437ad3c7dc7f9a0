/*
 * Searches change requests with the rfc and release beans as criteria and fills rfcResultList for
 * the page or for a JSON result.
 */
package com.callaria.itil.change.view.action;

import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/*
 * 查询请求单
 * 
 */
public class QueryRfc extends BaseChangeAction{

	private static final long serialVersionUID = 2997266434331952282L;
	private List rfcResultList;
	private boolean json;
	private String doQuery;

	public void setJson(boolean json) {
		this.json = json;
	}

	@Override
	public boolean hasPermission() {
		return getCurrentUser().checkFunctionPermission(
				"itsm_itil_ticket_search");
	}
	
	public boolean hasDeletePermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}

	@Override
	public String execute() {
		//没有查询权限时只能查出自己的工单
		if(!getCurrentUser().checkFunctionPermission(
				"itsm_itil_ticket_search")){
			((ChangeRfcBo) rfc).setCurrentUserId(getCurrentUser().getId());
		}
		// The search runs only when doQuery is empty. A non-empty doQuery skips it and leaves
		// rfcResultList null, for example when only the empty search form is wanted.
		if (StringUtils.isEmpty(getDoQuery())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("rfc", rfc);
			map.put("rls", release);
			map.put("userId", getCurrentUser().getId());
			map.put("state", state);
			// The rfc bean carries the current-user restriction set above into the search
			// criteria, together with the release, user id and state.
			rfcResultList = changeFacade.searchRfc(map, getPage());
			//加入当前行为者
			int count = rfcResultList.size();
			// Adds each result row's current actors, which costs one extra changeFacade call per
			// row.
			for(int i = 0;i<count;i++){
				ChangeRfcBo rfcBo = (ChangeRfcBo) rfcResultList.get(i);
				rfcBo.setCurActors(changeFacade.getCurActors("1", rfcBo.getId()));
			}
		}
		// The json flag chooses the "json" result over "input" with the same result list.
		if (json)
			return "json";
		return "input";
	}

	public String[] getProcessStatuss() {
		return changeFacade.getAvailabelStatus("change");
	}

	public List getRfcResultList() {
		return rfcResultList;
	}

	public String getDoQuery() {
		return doQuery;
	}

	public void setDoQuery(String doQuery) {
		this.doQuery = doQuery;
	}
}
