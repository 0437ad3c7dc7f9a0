/*
 * Implements WorkPlanLogic by forwarding to the WorkPlanDao set through setWorkPlanDao. Only
 * getWorkPlans does work of its own, turning a year and month into a date range.
 */
package com.callaria.coss.workplan.logic.impl;

import com.callaria.coss.workplan.bean.WorkPlan;
import com.callaria.coss.workplan.dao.WorkPlanDao;
import com.callaria.coss.workplan.logic.WorkPlanLogic;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工作安排的service实现
 *
 */
public class WorkPlanLogicImpl implements WorkPlanLogic {

	private WorkPlanDao workPlanDao;
	
	public void deleteWorkPlan(String id) {
		workPlanDao.deleteWorkPlan(id);
	}

	public void insertWorkPlan(WorkPlan plan) {
		workPlanDao.insertWorkPlan(plan);
	}

	public WorkPlan loadWorkPlanById(String id) {
		return workPlanDao.loadWorkPlanById(id);
	}

	public void updateWorkPlan(WorkPlan plan) {
		workPlanDao.updateWorkPlan(plan);
	}

	/**
	 * 设置工作安排dao。
	 * @param workPlanDao 工作安排dao操作方法
	 */
	public void setWorkPlanDao(WorkPlanDao workPlanDao) {
		this.workPlanDao = workPlanDao;
	}

	public List<WorkPlan> getWorkPlans(WorkPlan plan, int year, int month) {
		Calendar cal = Calendar.getInstance();
		// month is zero-based as in Calendar, so 0 is January, and the range starts at midnight on
		// the first day.
		cal.set(year, month, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date bDate = cal.getTime();
		// month + 1 may be 12, which the lenient Calendar rolls into January of the next year. The
		// milliseconds stay 0 from the earlier set, so eDate is exactly the start of the next
		// month.
		cal.set(year, month + 1, 1, 0, 0, 0);
		Date eDate = cal.getTime();
		return workPlanDao.getWorkPlans(plan,bDate,eDate);
	}

	public List<WorkPlan> selectWorkPlanByFlag(int flag) {
		return workPlanDao.selectWorkPlanByFlag(flag);
	}

	public void updateWorkPlanStatus(String id, int flag) {
		workPlanDao.updateWorkPlanStatus(id, flag);
	}

	public List<WorkPlan> getWorkPlansByDate(String userId, Date curDate) {
		return workPlanDao.getWorkPlansByDate(userId, curDate);
	}
}
