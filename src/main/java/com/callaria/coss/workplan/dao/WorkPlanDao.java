package com.callaria.coss.workplan.dao;

import com.callaria.coss.workplan.bean.WorkPlan;

import java.util.Date;
import java.util.List;

/**
 * 工作安排dao的接口操作方法。
 *
 */
public interface WorkPlanDao {

	/**
	 * 新增工作安排信息。
	 * @param plan 工作安排信息
	 */
	void insertWorkPlan(WorkPlan plan);
	/**
	 * 修改工作安排信息。
	 * @param plan 工作安排信息
	 */
	void updateWorkPlan(WorkPlan plan);
	/**
	 * 根据id删除工作安排。
	 * @param id 工作安排id
	 */
	void deleteWorkPlan(String id);
	/**
	 * 根据id查询工作安排信息。
	 * @param id 工作安排id
	 * @return 工作安排信息
	 */
	WorkPlan loadWorkPlanById(String id);
	/**
	 * 按照提供的查询条件查询工作安排信息。
	 * @param plan WorkPlan工作安排信息
	 * @param bDate 开始时间
	 * @param eDate 结束时间
	 * @return WorkPlan List
	 */
	List<WorkPlan> getWorkPlans(WorkPlan plan,Date bDate,Date eDate);
	
	/**
	 * 根据状态标记查询工作安排信息。
	 * @param flag 状态标记
	 * @return WorkPlan List
	 */
	List<WorkPlan> selectWorkPlanByFlag(int flag);
	
	/**
	 * 更新工作安排的状态标记。
	 * @param id 工作安排id
	 * @param flag 状态标记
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
