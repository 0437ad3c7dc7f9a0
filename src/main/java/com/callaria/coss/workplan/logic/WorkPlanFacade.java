/*
 * Holds one eagerly created instance that forwards flag queries, status updates and deletes to a
 * WorkPlanLogic. setWorkPlanLogic must be called on that instance before any forwarding method, or
 * the call reaches a null field.
 */
package com.callaria.coss.workplan.logic;

import com.callaria.coss.workplan.bean.WorkPlan;

import java.util.List;

public class WorkPlanFacade {

	private static WorkPlanFacade instance = new WorkPlanFacade();
	private WorkPlanLogic workPlanLogic;

	private WorkPlanFacade() {
	}

	public static WorkPlanFacade getInstance() {
		return instance;
	}

	public void setWorkPlanLogic(WorkPlanLogic workPlanLogic) {
		this.workPlanLogic = workPlanLogic;
	}

	public List<WorkPlan> selectWorkPlanByFlag(int flag) {
		return workPlanLogic.selectWorkPlanByFlag(flag);
	}

	public void updateWorkPlanStatus(String id, int flag) {
		workPlanLogic.updateWorkPlanStatus(id, flag);
	}

	public void deleteWork(String id) {
		workPlanLogic.deleteWorkPlan(id);
	}

}
