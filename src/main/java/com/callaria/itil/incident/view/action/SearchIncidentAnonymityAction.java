/*
 * Anonymous incident search. execute converts the requested page number, supplies a default
 * announce-time window, runs the search by current actor, and replaces code and user-id fields
 * with readable labels and names. It then builds paging info for the incidentAnonymity_gotoPage
 * handler.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.component.pagination.DefaultPagedList;
import com.callaria.itil.common.util.PageInfoUtil;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;

import java.util.Calendar;
import java.util.List;

public class SearchIncidentAnonymityAction extends BaseIncidentAction {
	private List<IncidentBo> incidentList;

	private String pagingInfo;
	
	private int pageSize = 2;
	
	private int curPage = 0;

	public String execute() throws Exception {
		// curPage arrives 1-based while the page object is 0-based; a value of 0 or below passes
		// through unchanged.
		if(curPage > 0) {
			curPage = curPage - 1;
		}
		super.getPage().setCurPage(curPage);
		IncidentBo incidentBo = (IncidentBo)super.incident;
		//如果上报时间的起止都为空的话，默认上报时间为最近一个月。
		if(incidentBo.getAnnounceTime() == null
				&& incidentBo.getAnnounceTime_end() == null) {
			
			// The start becomes one month back at 00:00:00; for example, 10:20 on the 15th gives
			// the 15th of the previous month at midnight. Milliseconds are not reset, and the end
			// bound stays null.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			
			super.incident.setAnnounceTime(cal.getTime());
			
		}

		// 查询后将编码和用户ID转化为文字
		incidentList = this.incidentFacade.searchIncidentByCurActor(super.incident, super.getPage());
		// The result must be a DefaultPagedList, because PageInfoUtil builds the paging info from
		// it.
		DefaultPagedList pageList = (DefaultPagedList) incidentList;
		if (incidentList!=null&&incidentList.size() > 0) {
			int insize = incidentList.size(); 
			for (int i = 0; i < insize; i++) {
				IncidentBo bo = incidentList.get(i);
				
				// Null or empty codes and ids are left as stored; the others are replaced in place
				// by the full category label or by the user's name.
				String category = bo.getCategory();
				String announcer = "";
				String solver = "";
				if (bo.getCategory() != null
						&& !"".equals(bo.getCategory())){
					category = super.codeFacade.getBizCode(bo.getCategory()).getFullLabel();
					bo.setCategory(category);
				}
				if (bo.getAnnouncer() != null 
						&& !"".equals(bo.getAnnouncer())){ 
					announcer = super.userFacade.getUserById(
		    				bo.getAnnouncer()).getName();
					bo.setAnnouncer(announcer);
				}
				if (bo.getSolver() != null 
						&& !"".equals(bo.getSolver())) {
					solver = super.userFacade.getUserById(
		    				bo.getSolver()).getName();
					bo.setSolver(solver);
				}
				
				
				bo.setCurActors(super.incidentFacade.getCurActors(bo.getId()));
				incidentList.set(i, bo);
			}
			
			
		}
		
		this.pagingInfo = PageInfoUtil.getPagingInfo(pageList, "incidentAnonymity_gotoPage");
		return SUCCESS;
	}

	public List getIncidentList() {
		return incidentList;
	}

	public void setIncidentList(List<IncidentBo> incidentList) {
		this.incidentList = incidentList;
	}

	public boolean hasPermission() {
		return true;
	}

	public String getPagingInfo() {
		return pagingInfo;
	}

	public void setPagingInfo(String pagingInfo) {
		this.pagingInfo = pagingInfo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

}
