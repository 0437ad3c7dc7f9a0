/*
 * Declares the service for job runs, the instances created from a job: their creation, update,
 * search, loading and deletion, the per-dimension data rows each run holds, and their workflow
 * tasks, actions and process statuses. As a TicketCallback, its implementation is the workflow
 * handler for run tickets. The job service asks it whether a job still has runs before deleting
 * that job.
 */
package com.callaria.itil.schedule.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.List;
import java.util.Map;

public interface JobRunFacade extends TicketCallback {

	public void createJobRun(JobRun jobRun);

	public void updateJobRun(JobRun jobRun);

	public JobRun loadJobRun(String id);

	public List<JobRun> searchJobRun(JobRun cond, PageInfoWrapper pageInfo);

	public List<JobRun> searchJobRun(Map map, PageInfoWrapper pageInfo);

	public void insertData4Dim(JobDataDimRun dataDim);

	public void insertData4Dim(List<JobDataDimRun> dataDims);

	public void updateData4Dim(JobDataDimRun dataDim);

	public void updateData4Dim(List<JobDataDimRun> dataDims);

	public List<JobDataDimRun> getDimData(String jobRunId);

	public List getTaskList(String userId);

	public List loadAction(String jobRunId);

	public void deleteJobRun(String jobrunid);

	public void updateStartTime(String jobRunId);

	public String[] getProcessStatuss();
	
	/**
	 * 判断是执行实例中是否存在对应的作业ID
	 * @param jobId
	 * @return
	 */
	public boolean hasJobRunByJobId(String jobId);
}
