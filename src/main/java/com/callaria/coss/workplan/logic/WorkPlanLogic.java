package com.callaria.coss.workplan.logic;

import com.callaria.coss.workplan.bean.WorkPlan;

import java.util.Date;
import java.util.List;

/**
 * 工作安排模块的service接口。
 *
 */
public interface WorkPlanLogic {

	/**
	 * 新增工作安排信息
	 * @param plan 工作安排信息
	 */
	void insertWorkPlan(WorkPlan plan);
	/**
	 * 修改工作安排信息。
	 * @param plan 工作安排信息
	 */
	void updateWorkPlan(WorkPlan plan);
	/**
	 * 删除工作安排信息。
	 * @param id 工作安排id
	 */
	void deleteWorkPlan(String id);
	/**
	 * 根据id查询工作安排。
	 * @param id 工作安排id
	 * @return WorkPlan
	 */
	WorkPlan loadWorkPlanById(String id);
	/**
	 * 查询工作安排信息。
	 * @param plan 查询条件
	 * @param year 年度
	 * @param month 月份
	 * @return WorkPlan List
	 */
	List<WorkPlan> getWorkPlans(WorkPlan plan,int year, int month);
	
	/**
	 * Returns plans whose status flag equals flag; 0 marks plans still awaiting their reminder.
	 */
	List<WorkPlan> selectWorkPlanByFlag(int flag);
	
	/**
	 * Sets the status flag of the plan with the given id; the reminder task writes 1 here.
	 */
	void updateWorkPlanStatus(String id,int flag);
	
	/**
	 * 根据日期和用户id查询工作安排信息。
	 * @param userId 用户id
	 * @param curDate 日期
	 * @return WorkPlan List
	 */
	List<WorkPlan> getWorkPlansByDate(String userId,Date curDate);
}
