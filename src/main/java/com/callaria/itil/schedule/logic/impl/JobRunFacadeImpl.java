/*
 * Implements the job-run service on JobRunDao and the ticket template, and serves as the workflow
 * callback for run tickets. Creating a run also stamps the parent job's last scheduled time and
 * seeds one dimension-data row per job dimension, reaching the job service through JobFacadeMgr.
 * Updating a run saves each dimension's dynamic object after the run row.
 */
package com.callaria.itil.schedule.logic.impl;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.impl.JobDataDimRunBean;
import com.callaria.itil.schedule.bean.impl.JobRunBean;
import com.callaria.itil.schedule.dao.JobRunDao;
import com.callaria.itil.schedule.logic.JobFacade;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.schedule.logic.JobRunFacade;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketTemplate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class JobRunFacadeImpl extends AbstractTicketCallback implements
		JobRunFacade {

	private JobRunDao jobRunDao;

	private TicketTemplate ticketTemplate;

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public void setJobRunDao(JobRunDao jobRunDao) {
		this.jobRunDao = jobRunDao;
	}

	public void createTicket(Ticket ticket) {
		// The ticket must be a JobRun; a ticket of another type fails at the cast.
		createJobRun((JobRun) ticket);
	}

	public void updateTicket(Ticket ticket) {
		updateJobRun((JobRun) ticket);
	}

	public Ticket newTicket() {
		return new JobRunBean();
	}

	/**
	 * Example: for a job with three dimensions, after the run is inserted three rows are added,
	 * each with a fresh UUID, this run's id and one dimension id.
	 */
	public void createJobRun(JobRun jobRun) {
		jobRunDao.insertJobRun(jobRun);

		// 更新作业最后执行时间为当前
		JobFacade jobFacade = JobFacadeMgr.getInstance().getJobFacade();
		jobFacade.updateJobLastScheduledTime(jobRun.getJobId(), new Date());

		List list = jobFacade.getDims(jobRun.getJobId());

		for (int i = 0; i < list.size(); i++) {
			JobDataDimRun dataDimRun = new JobDataDimRunBean();
			dataDimRun.setId(UUID.getUUID());
			dataDimRun.setJobRunId(jobRun.getId());
			dataDimRun.setDimId(((JobDataDim) list.get(i)).getId());
			jobRunDao.insertDimRun(dataDimRun);
		}
	}

	public List<JobDataDimRun> getDimData(String jobRunId) {
		return jobRunDao.selectDimRun(jobRunId);
	}

	public void insertData4Dim(JobDataDimRun dataDim) {
		jobRunDao.insertDimRun(dataDim);
	}

	/**
	 * One insert per element in list order; an empty list inserts nothing.
	 */
	public void insertData4Dim(List<JobDataDimRun> dataDims) {
		for (int i = 0; i < dataDims.size(); i++) {

			JobDataDimRun dataDim = dataDims.get(i);
			jobRunDao.insertDimRun(dataDim);
		}
	}

	/**
	 * A missing run raises an application exception with the localized no-instance message instead
	 * of returning null.
	 */
	public JobRun loadJobRun(String jobRunId) {
		JobRun jr = jobRunDao.loadJobRun(jobRunId);
		if (jr == null)
			throw new ApplicationInformUncheckedException(AppContextMgr
					.getText("itil.ticket.exception.noTaskInstanceExists"));
		return jr;
	}

	public List<JobRun> searchJobRun(JobRun cond, PageInfoWrapper pageInfo) {
		String status = cond.getStatus();
		// Same placeholder clearing as the job search: "请选择" becomes an empty string.
		if (status != null && status != "" && "请选择".equals(status)) {
			cond.setStatus("");
		}
		return jobRunDao.selectJobRun(cond, pageInfo);
	}

	/**
	 * Queries without paging, using the job id and a result condition of -1; returns true when at
	 * least one run matches. JobFacadeImpl.deleteJob uses it to refuse deletion.
	 */
	public boolean hasJobRunByJobId(String jobId) {
		JobRun cond = new JobRunBean();
		cond.setResult(-1);
		cond.setJobId(jobId);
		return jobRunDao.selectJobRun(cond, null).size() > 0;
	}

	public List<JobRun> searchJobRun(Map map, PageInfoWrapper pageInfo) {
		return jobRunDao.searchJobRun(map, pageInfo);
	}

	public void updateData4Dim(JobDataDimRun dataDim) {
		jobRunDao.updateDimRun(dataDim);
	}

	public void updateData4Dim(List<JobDataDimRun> dataDims) {
		for (int i = 0; i < dataDims.size(); i++) {
			JobDataDimRun dataDim = dataDims.get(i);
			jobRunDao.updateDimRun(dataDim);
		}
	}

	/**
	 * The run row is saved first, then each dimension run's data object through the dynamic-model
	 * service; getDimRuns must return a list, and an empty one saves no objects.
	 */
	public void updateJobRun(JobRun jobRun) {
		jobRunDao.updateJobRun(jobRun);
		/* 在保存作业执行实例之后更新动态对象 */
		List jddrs = jobRun.getDimRuns();
		for (int i = 0; i < jddrs.size(); i++) {
			JobDataDimRun dimRun = (JobDataDimRun) jddrs.get(i);
			DynaModelFacadeMgr.getInstance().getDynaModelService()
					.saveDynaObject(dimRun.getData());
		}
	}

	public String getTicketType() {
		return "jobRun";
	}

	public Ticket loadTicket(String jobRunId) {
		return loadJobRun(jobRunId);
	}

	/**
	 * Only the user's own tasks; unlike the job service, pooled tasks are not added.
	 */
	public List getTaskList(String userId) {
		return ticketTemplate.findTasks(userId, getTicketType());
	}

	public List loadAction(String jobRunId) {
		return jobRunDao.selectAction(jobRunId);
	}

	/**
	 * The run is loaded first because its process id is needed to remove the process instance. The
	 * row itself goes last, after its dimension data, process instance and process logs.
	 */
	public void deleteJobRun(String jobRunId) {
		JobRun jobRun = jobRunDao.loadJobRun(jobRunId);
		if (StringUtils.isEmpty(jobRunId)) {
			throw new RuntimeException("删除作业执行实例出错！");
		}

		// 删除动态数据
		jobRunDao.deleteDimRunByJobRunId(jobRunId);
		// 删除流程实例、流程执行记录
		ticketTemplate.deleteProcessInstancePhysically(jobRun.getProcessId(),
				jobRun);
		ProcessObjectFacadeMgr.getInstance().getProcessLogFacade()
				.deleteProcessLogByProcessObjId(jobRunId);

		jobRunDao.deleteJobRun(jobRunId);
	}

	/**
	 * Rejects an empty id, then reloads the run, sets its start time to now and saves the whole
	 * row.
	 */
	public void updateStartTime(String jobRunId) {

		if (StringUtils.isEmpty(jobRunId)) {
			throw new RuntimeException("作业开始执行错误，作业id为空!");
		}

		JobRun jobRun = jobRunDao.loadJobRun(jobRunId);
		jobRun.setStartTime(new Date());
		jobRunDao.updateJobRun(jobRun);
	}

	public String[] getProcessStatuss() {
		return ticketTemplate.getProcessAvailableStatus(getTicketType());
	}
}
