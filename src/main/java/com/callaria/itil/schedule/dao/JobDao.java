package com.callaria.itil.schedule.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobAction;
import com.callaria.itil.schedule.bean.JobDataDim;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence operations for jobs plus their actions and data dimension definitions. The ibatis
 * implementation fills in a missing id on insert and scopes the paged queries to the engine
 * domain.
 */
public interface JobDao {

	/**
	 * 插入Job
	 * 
	 * @param job
	 */
	public void insertJob(Job job);

	/**
	 * 更新Job
	 * 
	 * @param job
	 */
	public void updateJob(Job job);

	/**
	 * 更新作业最后调度的时间
	 * @param jobId 作业ID
	 * @param lastScheduledTime 最后调度时间
	 */
	public void updateJobLastScheduledTime(String jobId, Date lastScheduledTime);
	
	/**
	 * 删除作业
	 * 
	 * @param jobId
	 */
	public void deleteJob(String jobId);

	/**
	 * 加载作业
	 * 
	 * @param jobId
	 * @return
	 */
	public Job loadJob(String jobId);

	/**
	 * 按条件查询作业
	 * 
	 * @param condition
	 * @return
	 */
	public List<Job> selectJob(Job condition, PageInfoWrapper page);

	/**
	 * 多条件查询
	 */
	public List<Job> searchJob(Map map, PageInfoWrapper page);
	/**
	 * 查询可以调度的Job
	 * 
	 * @return
	 */
	public List<Job> selectSchedulableJob();

	/**
	 * 插入作业行为
	 * 
	 * @param action
	 */
	public void insertAction(JobAction action);

	/**
	 * 删除作业行为
	 * 
	 * @param jobId
	 */
	public void deleteAction(String jobId);

	/**
	 * 查询作业行为
	 * 
	 * @param jobId
	 * @return
	 */
	public List<JobAction> selectAction(String jobId);

	/**
	 * 创建数据维定义
	 * 
	 * @param dim
	 */
	public void insertDim(JobDataDim dim);

	/**
	 * 删除数据维定义
	 * 
	 * @param id
	 */
	public void deleteDim(String id);

	/**
	 * 查询数据维定义
	 * 
	 * @param cond
	 * @return
	 */
	public List<JobDataDim> selectDim(JobDataDim cond);

	/**
	 * 删除维定义
	 * 
	 * @param jobId
	 */
	public void deleteDimByJobId(String jobId);

	/**
	* 加载JobDataDim对象
	* @param id
	* @return
	*/
	public JobDataDim loadDim(String id);

	/**
	* 更新JobDataDim对象
	* @param dim
	*/
	public void updateDim(JobDataDim dim);
	
}
