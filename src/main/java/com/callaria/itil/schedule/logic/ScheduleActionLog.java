/*
 * Records an action row each time a job or job-run ticket passes a workflow transition. log picks
 * the row type and DAO from the ticket type. initBean then fills the shared fields by property
 * name: the current user as actor, the ticket's memo, the current time, the stage and the
 * transition name.
 */
package com.callaria.itil.schedule.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.schedule.bean.JobAction;
import com.callaria.itil.schedule.bean.JobRunAction;
import com.callaria.itil.schedule.dao.JobDao;
import com.callaria.itil.schedule.dao.JobRunDao;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.log.Logger;

import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class ScheduleActionLog implements Logger {
	
	private JobDao jobDao;

	private JobRunDao jobRunDao;

	/**
	 * Only read when a ticket has no status: for "jobRun" it selects the scheduler-created stage
	 * text instead of the default one.
	 */
	private String type;

	public void setJobDao(JobDao jobDao) {
		this.jobDao = jobDao;
	}

	public void setJobRunDao(JobRunDao jobRunDao) {
		this.jobRunDao = jobRunDao;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getTicketType() {
		return new String[] { "job", "jobRun" };
	}

	/**
	 * Tickets of any other type are ignored, and no row is written.
	 */
	public void log(Ticket ticket, String curState, String tranName) {
		if ("job".equals(ticket.getType())) {
			JobAction action = (JobAction) initBean(new JobAction(), ticket,
					tranName);
			action.setJobId(ticket.getId());
			jobDao.insertAction(action);
		} else if ("jobRun".equals(ticket.getType())) {
			JobRunAction action = (JobRunAction) initBean(new JobRunAction(),
					ticket, tranName);
			action.setJobRunId(ticket.getId());
			jobRunDao.insertAction(action);
		}
	}

	/**
	 * 初始化bean对象
	 * 
	 * @param bean
	 * @param ticket
	 * @param tranName
	 * @return
	 */
	private Object initBean(Object bean, Ticket ticket, String tranName) {
		try {
			// With no current user the actor fields stay unset, while the other fields are still
			// filled.
			UserBean usr = AppContextMgr.getCurrentUser();
			if (usr != null) {
				setValue(bean, "actorId", usr.getId());
				setValue(bean, "actorName", usr.getName());
			}
			setValue(bean, "memo", PropertyUtils.getProperty(ticket, "memo"));
			setValue(bean, "recTime", new Date());
			// Stage prefers the ticket's own status; only when that is null does the default
			// depend on the configured type.
			String stage = "创建工单";
			if (ticket.getStatus() != null)
				stage = ticket.getStatus();
			else if ("jobRun".equals(type))
				stage = "日常作业计划调度系统创建工单";
			setValue(bean, "stage", stage);
			setValue(bean, "submit", tranName);
			return bean;
		} catch (Exception e) {
			// Any reflection or lookup failure, such as a bean lacking one of these properties,
			// surfaces as an unchecked application exception.
			throw new ApplicationInformUncheckedException(e);
		}
	}

	private void setValue(Object bean, String prop, Object value)
			throws Exception {
		BeanUtils.setProperty(bean, prop, value);
	}
}
