/*
 * Creates one job run when the job fires. A new run record gets the job id and the current time,
 * the current task is marked with the jobRun process, and the domain id is taken from the job's
 * "scheduleJobDomain" association when one exists. Then the run is created through the job run
 * facade.
 */
package com.callaria.itil.schedule.bean;

import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.schedule.AbstractJobTask;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.bean.impl.JobRunBean;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.TaskActionInfo;

import java.sql.Timestamp;

public class ManualJobTask extends AbstractJobTask {

	private static final long serialVersionUID = 1L;

	@Override
	public void execute(com.callaria.itil.common.schedule.Job job) throws Exception {
		// The job passed in must be a JobBean, or the cast throws.
		JobBean jobBean = (JobBean) job;
		JobRunBean run = new JobRunBean();
		run.setJobId(jobBean.getId());
		run.setCreateTime(new Timestamp(System.currentTimeMillis()));
		TaskActionInfo taskActionInfo = new TaskActionInfo();
		taskActionInfo.setProcessName(JobRun.PROCESS_NAME);
		// Action info is set before createJobRun is called.
		CurrentTask.setActionInfo(taskActionInfo);
		// When no association is found the current domain id is left unchanged.
		DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic().getDomainAssociation(null, jobBean.getId(), "scheduleJobDomain");
		if (domainAsso != null)
			AppContextMgr.setCurrentDomainId(domainAsso.getDomainId());

		try {
			JobFacadeMgr.getInstance().getJobRunFacade().createJobRun(run);
		} finally {
			AppContextMgr.setCurrentDomainId(null);
		}
	}

}
