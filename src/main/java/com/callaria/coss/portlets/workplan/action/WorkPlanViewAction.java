/*
 * Serves a user's work plans to the web pages: callers set curDay and workPlan through setters,
 * invoke one action method, and then read plans, planMap, workPlan or getMonthPlans for rendering.
 * Each action method returns a result name that selects the next page. shiftMonth loads one month
 * of plans into plans, which getMonthPlans turns into one HTML fragment per day of the month.
 * shiftDay groups one day's plans by type into planMap. save and update write through
 * workPlanLogic, and save also hands the new plan to autoAwoke. Both collaborators must be
 * injected through their setters before any action that uses them.
 */
package com.callaria.coss.portlets.workplan.action;

import com.callaria.common.util.UUID;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workplan.AutoAwokeThread;
import com.callaria.coss.workplan.WorkPlanConstants;
import com.callaria.coss.workplan.bean.WorkPlan;
import com.callaria.coss.workplan.logic.WorkPlanLogic;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class WorkPlanViewAction  extends SuperAction {
	private static final long serialVersionUID = 1L;
	private List<WorkPlan> plans;
	private Date curDay;
	private WorkPlanLogic workPlanLogic;
	private WorkPlan workPlan;
	/**
	 * Type code mapped to that type's plans, filled only by shiftDay; the LinkedHashMap keeps
	 * insertion order, which after sorting is ascending type order.
	 */
	private Map<Integer,List<WorkPlan>> planMap=new LinkedHashMap<Integer,List<WorkPlan>>();
	private AutoAwokeThread autoAwoke;
	
	public String execute() throws Exception {
		return SUCCESS;
	}

	private UserBean getCurrentUser() {
		return AppContextMgr.getCurrentUser();
	}

	/**
	 * Calendar.MONTH is zero-based, so a curDay in March gives month 2; that value is passed on
	 * unchanged, and curDay must be set or setTime throws NullPointerException.
	 */
	public String shiftMonth() throws Exception {
		Calendar cal=Calendar.getInstance();
		cal.setTime(curDay);
		int month=cal.get(Calendar.MONTH);
		int year=cal.get(Calendar.YEAR);
		// The template plan carries only the current user's id, as the filter for the month query.
		WorkPlan plan=new WorkPlan();
		plan.setUserId(getCurrentUser().getId());
		plans=workPlanLogic.getWorkPlans(plan, year, month);
		return "shiftMonth";
	}
	
	public String showNav() throws Exception {
		return "showNav";
	}
	
	public String create() throws Exception{
		return "create";
	}
	
	/**
	 * The id, owner and record time from the request are overwritten here, so curDay decides which
	 * day the plan belongs to.
	 */
	public String save() throws Exception{
		workPlan.setId(UUID.getUUID());
		workPlan.setUserId(getCurrentUser().getId());
		workPlan.setRecordTime(curDay);
		workPlanLogic.insertWorkPlan(workPlan);
		// The plan is handed to autoAwoke only after the insert, so it already has its id and is
		// stored.
		autoAwoke.putAutoPublish(workPlan);
		return "save";
	}
	
	/**
	 * Returns null until plans is set, for example by shiftMonth; sorts plans in place by type,
	 * and because Collections.sort is stable, plans of one type keep their loaded order.
	 */
	public Map<Integer, String> getMonthPlans() {
		if (plans == null) return null;
		Collections.sort(plans, new Comparator<WorkPlan>(){
			public int compare(WorkPlan o1, WorkPlan o2) {
				if( o1.getType() > o2.getType())return 1;
				else if(o1.getType() < o2.getType()) return -1;
				return 0;
			}});
		Map<Integer,String> map=new LinkedHashMap<Integer,String>();
		// Day of month mapped to (type mapped to plans); day keys follow first appearance in the
		// type-sorted list, not calendar order.
		Map<Integer,Map<Integer,List<WorkPlan>>> _tempMap=new LinkedHashMap<Integer,Map<Integer,List<WorkPlan>>>();
		Map<Integer,List<WorkPlan>> _typeMap=null;
		Calendar cal=null;
		int key=0;
		int type=0;
		for (Iterator<WorkPlan> iterator = plans.iterator(); iterator.hasNext();) {
			WorkPlan plan = iterator.next();
			cal=Calendar.getInstance();
			cal.setTime(plan.getRecordTime());
			// Only the day of month 1 to 31 is kept, so plans from different months on the same
			// day number would share a key.
			key=cal.get(Calendar.DAY_OF_MONTH);
			type=plan.getType();
			if(_tempMap.containsKey(key)){
				_typeMap=_tempMap.get(key);
				if(_typeMap.containsKey(type)){
					List<WorkPlan> group=_typeMap.get(type);
					group.add(plan);
					_typeMap.put(type, group);
				}else{
					List<WorkPlan> group=new ArrayList<WorkPlan>();
					group.add(plan);
					_typeMap.put(type, group);
				}
				
			}else{
				_typeMap=new LinkedHashMap<Integer, List<WorkPlan>>();
				List<WorkPlan> group=new ArrayList<WorkPlan>();
				group.add(plan);
				_typeMap.put(type, group);
				_tempMap.put(key, _typeMap);
			}
		}
		// Second pass turns each day's groups into nested list markup, for example a day with two
		// type-1 plans and one type-2 plan gives two outer li items, holding two and one inner li
		// items.
		Iterator<Integer> it = _tempMap.keySet().iterator();
		while(it.hasNext()){
			key=it.next(); 
			_typeMap=_tempMap.get(key);
			StringBuffer sb=new StringBuffer();
			Iterator<Integer> iter=_typeMap.keySet().iterator();
			WorkPlan plan=null;
			while(iter.hasNext()){
				type=iter.next();
				List<WorkPlan> group=_typeMap.get(type);
				sb.append("<li>"+WorkPlanConstants.getValue(type));
				sb.append("<ul>");
				for (int i=0;i<group.size();i++) {
					plan=group.get(i);
					sb.append("<li>");
					// The topic is HTML-escaped before insertion; the plan id is passed to the
					// page's showdetail, updateWork and deleteWork script functions.
					sb.append("<a href='javascript:void(0);' onclick=showdetail('"+plan.getId()+"')>"+StringEscapeUtils.escapeHtml(plan.getTopic())+"</a>");
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					sb.append("<img src='/itsm/images/edit.gif' style='cursor:hand;' onclick=updateWork('"+plan.getId()+"')>");
					sb.append("<img src='/itsm/images/delete.gif' style='cursor:hand;' onclick=deleteWork('"+plan.getId()+"')>");
					sb.append("</li>");
				}
				sb.append("</ul>");
				sb.append("</li>");
			}
			map.put(key, sb.toString());
		}
		return map;
	}

	/**
	 * workPlan must already carry an id; it is replaced by the stored plan.
	 */
	public String showDetail() throws Exception {
		workPlan=workPlanLogic.loadWorkPlanById(workPlan.getId());
		return "showDetail";
	}
	
	public String view() throws Exception{
		return "view";
	}
	
	/**
	 * Loads the current user's plans for curDay, sorts them by type and appends each to its type's
	 * list in planMap, adding to whatever planMap already holds rather than replacing it.
	 */
	public String shiftDay()throws Exception{
		plans=workPlanLogic.getWorkPlansByDate(getCurrentUser().getId(), curDay);
		Collections.sort(plans, new Comparator<WorkPlan>(){
			public int compare(WorkPlan o1, WorkPlan o2) {
				if( o1.getType() > o2.getType())return 1;
				else if(o1.getType() < o2.getType()) return -1;
				return 0;
			}});
		for (Iterator<WorkPlan> iterator = plans.iterator(); iterator.hasNext();) {
			WorkPlan plan = iterator.next();
			if(planMap.containsKey(plan.getType())){
				planMap.get(plan.getType()).add(plan);
			}else{
				List<WorkPlan> list=new ArrayList<WorkPlan>();
				list.add(plan);
				planMap.put(plan.getType(), list);
			}
		}
		return "shiftDay";
	}
	
	/**
	 * Same loading as showDetail, leading to the edit page.
	 */
	public String edit()throws Exception {
		workPlan=workPlanLogic.loadWorkPlanById(workPlan.getId());
		return "edit";
	}
	
	/**
	 * The owner is reset to the current user, so a userId sent with the form is ignored.
	 */
	public String update() throws Exception {
		workPlan.setUserId(getCurrentUser().getId());
		workPlanLogic.updateWorkPlan(workPlan);
		return "update";
	}

	public List<WorkPlan> getPlans() {
		return plans;
	}

	public void setPlans(List<WorkPlan> plans) {
		this.plans = plans;
	}

	public void setWorkPlanLogic(WorkPlanLogic workPlanLogic) {
		this.workPlanLogic = workPlanLogic;
	}
	
	public Date getCurDay() {
		return curDay;
	}
	
	public void setCurDay(Date curDay) {
		this.curDay = curDay;
	}

	public WorkPlan getWorkPlan() {
		return workPlan;
	}
	
	public void setWorkPlan(WorkPlan workPlan) {
		this.workPlan = workPlan;
	}
	
	public Map<Integer, List<WorkPlan>> getPlanMap() {
		return planMap;
	}
	
	public void setPlanMap(Map<Integer, List<WorkPlan>> planMap) {
		this.planMap = planMap;
	}
	
	public void setAutoAwoke(AutoAwokeThread autoAwoke) {
		this.autoAwoke = autoAwoke;
	}
}
