/*
 * Base for the job-run page actions: it holds the job run bound from the form and the facades that
 * actions need. It also turns the run's processor, scorer and inspector ids into user records for
 * display. The current user's task list is fetched once per action instance and then reused.
 */
package com.callaria.itil.schedule.view.action;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.impl.JobRunBean;
import com.callaria.itil.schedule.logic.JobRunFacade;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BaseJobRunAction extends TicketAwarePageEnabledSuperAction {
	protected JobRun jobRun = new JobRunBean();

	protected JobRunFacade jobRunFacade;

	public void setJobRunFacade(JobRunFacade jobRunFacade) {
		this.jobRunFacade = jobRunFacade;
	}

	private List taskList = null;

	protected DynaModelServiceFacade dynamodelService;

	public void setDynamodelService(DynaModelServiceFacade dynamodelService) {
		this.dynamodelService = dynamodelService;
	}

	public List getTaskList() {
		// Cached after the first call, so later calls in the same request skip the facade; a null
		// result from the facade is queried again on each call.
		if (taskList == null)
			taskList = jobRunFacade.getTaskList(getCurrentUser().getId());
		return taskList;
	}

	public JobRun getJobRun() {
		return jobRun;
	}

	public void setJobRun(JobRun jobRun) {
		this.jobRun = jobRun;
	}

	public UserBean getProcessor() {
		// Each of these three getters queries the user facade on every call and returns null when
		// the run stores no id for that role.
		if (StringUtils.isNotEmpty(jobRun.getProcessor()))
			return UserServiceProvider.getInstance().getUserFacade()
					.getUserById(jobRun.getProcessor());
		return null;
	}

	public UserBean getScorer() {
		if (StringUtils.isNotEmpty(jobRun.getScorer()))
			return UserServiceProvider.getInstance().getUserFacade()
					.getUserById(jobRun.getScorer());
		return null;
	}

	public UserBean getInspector() {
		if (StringUtils.isNotEmpty(jobRun.getInspector()))
			return UserServiceProvider.getInstance().getUserFacade()
					.getUserById(jobRun.getInspector());
		return null;
	}
}
