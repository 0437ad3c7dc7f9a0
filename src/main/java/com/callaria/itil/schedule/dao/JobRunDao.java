package com.callaria.itil.schedule.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.schedule.bean.JobAction;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.JobRunAction;

import java.util.List;
import java.util.Map;

/**
 * Persistence for job run instances, their run actions and dimension run records. Most
 * single-record and delete operations reject an empty id before reaching the database.
 */
public interface JobRunDao {

	/**
	 * 插入JobRun
	 * @param jobRun
	 */
	public void insertJobRun(JobRun jobRun);

	/**
	 * 更新JobRun
	 * @param jobRun
	 */
	public void updateJobRun(JobRun jobRun);

	/**
	 * 删除JobRun
	 * @param jobRunId
	 */
	public void deleteJobRun(String jobRunId);

	/**
	 * 加载JobRun对象
	 * @param jobRunId
	 * @return
	 */
	public JobRun loadJobRun(String jobRunId);

	/**
	 * 查询JobRun对象
	 * @param map
	 * @param page
	 * @return
	 */
	public List searchJobRun(Map map,PageInfoWrapper page);

	/**
	 * 查询JobRun对象
	 * @param jobRun
	 * @param page
	 * @return
	 */
	public List<JobRun> selectJobRun(JobRun jobRun, PageInfoWrapper page);
	
	/**
	 * 插入jobRunAction
	 * @param jobRunAction
	 */
	public void insertAction(JobRunAction jobRunAction);
	
	/**
	 * 根据jobRunid删除jobRunAction
	 * @param jobRunId
	 */
	public void deleteAction(String jobRunId);
	
	/**
	 * 根据jobrunid查询jobRunAction
	 * @param jobRunId
	 * @return List<JobAction>
	 */
	public List<JobAction> selectAction(String jobRunId);
	
	/**
	 * 插入DimRun
	 * @param dimRun DimRun
	 */
	public void insertDimRun(JobDataDimRun dimRun);
	
	/**
	 * 根据jobRunId查询DimRun
	 * @param jobRunId jobRunId
	 * @return List<JobDataDimRun> DimRun列表
	 */
	public List<JobDataDimRun> selectDimRun(String jobRunId);
	
	/**
	 * 更新DimRun
	 * @param dimRun
	 */
	public void updateDimRun(JobDataDimRun dimRun);
	
	/**
	 * 加载dimRun
	 * @param dimRunId
	 * @return
	 */
	public JobDataDimRun loadDimRun(String dimRunId);
	
	/**
	 * 根据jobRunId删除dimRun
	 * @param jobRunId
	 */
	public void deleteDimRunByJobRunId(String jobRunId);
}
