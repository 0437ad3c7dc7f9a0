/*
 * Declares the job service: create, update, load, search and delete jobs, manage a job's data
 * dimensions, and read its workflow tasks, action rows and process statuses. Because it extends
 * TicketCallback and JobProvider, one implementation is both the workflow handler for job tickets
 * and the scheduler's source of schedulable jobs. The job-run service reaches it through
 * JobFacadeMgr to stamp a job's last scheduled time and to read its dimensions.
 */
package com.callaria.itil.schedule.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.common.schedule.JobProvider;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface JobFacade extends TicketCallback, JobProvider {

	/**
	 * 创建作业
	 * 
	 * @param job
	 */
	public void createJob(Job job);
	
	/**
	 * 修改作业
	 * 
	 * @param job
	 */
	public void updateJob(Job job);
	
	/**
	 * 更新上次调度时间
	 * 
	 * @param jobId
	 */
	public void updateJobLastScheduledTime(String jobId, Date lastScheduTime);
	
	/**
	 * 获取作业当前的任务
	 * 
	 * @param userId
	 * @param jobId
	 * @return
	 */
	public Task getTaskOfJob(String userId, String jobId);
	
	/**
	 * 加载指定ID的作业，如果不存在，则抛出异常
	 * 
	 * @param id
	 * @return
	 */
	public Job loadJob(String id);

	/**
	 * Uses the fields of an example job as conditions, while the Map form hands free-form
	 * conditions straight to the query.
	 */
	public List<Job> searchJob(Job cond, PageInfoWrapper page);

	public List<Job> searchJob(Map map, PageInfoWrapper pageInfo);

	public void insertDim(JobDataDim dim);

	public void insertDim(List<JobDataDim> dims);

	public void deleteDim(String dimid);

	public List getTaskList(String userId);

	public List loadAction(String jobId);

	public List getDims(String jobId);

	/**
	 * 删除作业
	 * 
	 * @param jobid
	 */
	public void deleteJob(String jobid);

	public JobDataDim getDim(String dimId);

	public void updateDim(JobDataDim dim);

	public String[] getProcessStatuss();

	/**
	 * 拉动任务
	 * 
	 * @param taskId
	 * @param userId
	 */
	public void pullTask(String taskId, String userId);
}
