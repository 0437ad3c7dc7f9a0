/*
 * Produces incident statistics for a report page. incidentStat asks IncidentManageFacade for a
 * page of IncidentStatResult rows between startTime and endTime, grouped by statType, and then
 * adds data from each row's workflow process object. incidentSolveStat and getTotalCounts query
 * solve statistics instead. Request binding fills the filter fields through the setters before an
 * action method runs, and each query method overwrites the shared list field that the view reads
 * through getList. The json flag only picks which result name is returned, so one action answers
 * both the page and its data request.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.common.util.DateUtil;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.itil.user.view.action.ActionProtected;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 事件统计分析
 */
public class IncidentStatAction extends PageEnabledSuperAction implements ActionProtected {
	private static final long serialVersionUID = -6812655125309642248L;

	/**
	 * Compared case-insensitively with STATTYPE_SOLVER in incidentStat, and passed unchanged to
	 * the facade as the grouping key.
	 */
	private String statType;// 统计类型
	
	private String reportor;
	private String reportDept;
	private String eventCategory;
	private String comeFrom;
	private String eventKind;
	private String faultType1;
	private String faultType2;
	public void setJson(boolean json) {
		this.json = json;
	}

	/**
	 * Raw strings that incidentSolveStat passes as they are; the Date fields startTime and endTime
	 * are parsed separately by their String setters.
	 */
	private String sTime ;
	private String eTime ;
	private Date month;
	
	protected IncidentFacade incidentFacade;

	/** 计算方式 */
	public static String STATTYPE_SOLVER = "solver";		// 按处理人统计
	
	private boolean json = false;
	
	/**
	 * Result rows shared by all query methods; each call replaces them, so the view shows whatever
	 * the last method loaded.
	 */
	private List<IncidentStatResult> list;
	private IncidentManageFacade incidentManageFacade;
	
	private Date startTime;
	private Date endTime;

	public String incidentStat() {
		// The facade receives Date bounds, which stay null when no value was bound.
		list = incidentManageFacade.statIncident(startTime, endTime, statType, getPage());
		
		// Current actors are only loaded when rows are grouped by solver; each row then costs one
		// process-object lookup here and another one in setIncidentStatus.
		if (STATTYPE_SOLVER.equalsIgnoreCase(this.statType)) {
			this.setIncidentCurActors();
		}
		this.setIncidentStatus();
		if (this.json)
			return "stat_json";
		else
			return SUCCESS;
	}
	
	// 设置事件在办人
	public void setIncidentCurActors() {
		// Each row id is a business object id, and the actor list of its process object is copied
		// onto the row.
		for (IncidentStatResult incident : list) {
			ProcessObject processObject = this.loadProcessObjectByBizObjectId(incident.getId());
			incident.setCurActors(processObject.getActors());
		}
	}
	
	public void setIncidentStatus(){
		for (IncidentStatResult incident : list) {
			// Loads the process object again for every row instead of reusing the lookup done in
			// setIncidentCurActors.
			ProcessObject processObject = this.loadProcessObjectByBizObjectId(incident.getId());

			incident.setStatus(processObject.getStatus());
		}
		
	}
	
	
	public String getSTime() {
		return sTime;
	}
	public void setSTime(String time) {
		sTime = time;
	}
	public String getETime() {
		return eTime;
	}
	public void setETime(String time) {
		eTime = time;
	}
	public String getReportor() {
		return reportor;
	}
	public void setReportor(String reportor) {
		this.reportor = reportor;
	}
	public String getReportDept() {
		return reportDept;
	}
	public void setReportDept(String reportDept) {
		this.reportDept = reportDept;
	}
	public String getEventCategory() {
		return eventCategory;
	}
	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}
	public String getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}
	public String getEventKind() {
		return eventKind;
	}
	public void setEventKind(String eventKind) {
		this.eventKind = eventKind;
	}
	public String getFaultType1() {
		return faultType1;
	}
	public void setFaultType1(String faultType1) {
		this.faultType1 = faultType1;
	}
	public String getFaultType2() {
		return faultType2;
	}
	public void setFaultType2(String faultType2) {
		this.faultType2 = faultType2;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	public String incidentSolveStat(){
		// Only the JSON request runs the query; the plain request returns the page result without
		// touching list.
		if(json){
			Map<String,Object> param = new HashMap<String,Object>();
			// The keys startTime and endTime get the unparsed sTime and eTime strings here, while
			// getTotalCounts puts Date values under the same keys.
			param.put("startTime", this.sTime);
			param.put("endTime", this.eTime);
			param.put("reportor", this.reportor);
			param.put("reportDept", this.reportDept);
			param.put("eventCategory", this.eventCategory);
			param.put("comeFrom", this.comeFrom);
			param.put("eventKind", this.eventKind);
			param.put("faultType1", this.faultType1);
			param.put("faultType2", this.faultType2);
			
			list = incidentManageFacade.statIncidentSolve(param,statType);
			return "sovleStat_json";
		}else{
			return "sovleStat";
		}
	}
	
	public String getMonth() {
		return DateUtil.format(this.month, "yyyy-MM");
	}
	public void setMonth(String month) {
		// On a ParseException, month keeps its previous value and nothing is logged.
		try {
			this.month = DateUtil.parse(month, "yyyy-MM");
		} catch (ParseException e) {
			
		}
	}
	public IncidentManageFacade getIncidentManageFacade () {
		return this.incidentManageFacade;
	}
	public void setIncidentManageFacade(IncidentManageFacade facade) {
		this.incidentManageFacade = facade;
	}
	public List<IncidentStatResult> getList() {
		return list;
	}
	public void setList(List<IncidentStatResult> list) {
		this.list = list;
	}

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public boolean hasPermission() {
		UserBean userBean = AppContextMgr.getCurrentUser();
		// Both checks must pass: view permission on the incident module resource and the ticket
		// search function permission.
		return userBean.checkResViewPerm("incident", "itsm_bizModule") && userBean.checkFunctionPermission("itsm_itil_ticket_search");
	}
	
	private static transient Log log = LogFactory.getLog(IncidentStatAction.class);

	public String getEndTime() {
		return DateUtil.format(this.endTime, "yyyy-MM-dd HH:mm");
	}
	public void setEndTime(String endTime) {
		try {
			// An empty or null string leaves the current value unchanged; a malformed one is
			// logged and also leaves it unchanged.
			if (StringUtils.isNotEmpty(endTime)) {
				this.endTime = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm");
			}
		} catch (ParseException e) {
			log.error("时间转换出错", e);
		}
		
	}
	public String getStartTime() {
		return DateUtil.format(this.startTime, "yyyy-MM-dd HH:mm");
	}
	public void setStartTime(String startTime) {
		try {
			if (StringUtils.isNotEmpty(startTime)) {
				this.startTime = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm");
			}
		} catch (ParseException e) {
			log.error("时间转换出错", e);
		}
		
	}
	/**
	 * Adds up the per-row counters of finished incidents (finishStatus 1) in the time window and
	 * derives percentage rates from them; the query result also replaces list.
	 */
	public Map getTotalCounts() {
		int oneTimeSolveCount = 0;
		int totalCount = 0;
		int solvedIntimeCount = 0;

		double solveIntimeRate = 0.00;
		double oneTimeSolveRate = 0.00;

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		param.put("finishStatus", 1);
		list = incidentManageFacade.statIncidentSolve(param,statType);
		for (int i = 0; i < list.size(); i++) {
			IncidentStatResult incidentStatResult = list.get(i);
			oneTimeSolveCount += incidentStatResult.getOneTimeSolveCount();
			totalCount += incidentStatResult.getTotalCount();
			solvedIntimeCount += incidentStatResult.getSolvedIntimeCount();
		}
		// With no incidents, both rates stay 0.0 and no division by zero happens. Example: a total
		// of 40, with 30 solved in time and 10 solved at the first attempt, gives solveIntimeRate
		// 75.0 and oneTimeSolveRate 25.0.
		if (totalCount != 0) {
			solveIntimeRate = (100.0 * solvedIntimeCount) / totalCount;
			oneTimeSolveRate = (100.0 * oneTimeSolveCount) / totalCount;
		}
		map.put("oneTimeSolveCount", oneTimeSolveCount);
		map.put("totalCount", totalCount);
		map.put("solvedIntimeCount", solvedIntimeCount);
		map.put("solveIntimeRate", solveIntimeRate);
		map.put("oneTimeSolveRate", oneTimeSolveRate);
		return map;
	}
	
	public void setIncidentFacade(IncidentFacade incidentFacade) {
		this.incidentFacade = incidentFacade;
	}

	// 根据业务对象ID取得对应的流程对象
	private ProcessObject loadProcessObjectByBizObjectId(String bizObjectId) {
		// Resolution takes two steps: the business object map holds the process object id under
		// PROCESSOBJID, and that id is then loaded through the process object facade.
		Map bizObject = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObjectMap(bizObjectId);
		String processObjectId = (String) bizObject.get("PROCESSOBJID");
		ProcessObject processObject = 
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObjectId);
		return processObject;
	}
}
