/*
 * Implements the job service on top of JobDao and the ticket template, acting both as the
 * job-ticket workflow callback and as the scheduler's job provider. Workflow calls arrive as
 * tickets and are cast to jobs. Creation and update fill in a default manual task chain, and
 * updating a released job announces it again to scheduler listeners. Deletion refuses jobs that
 * still have runs, then removes the job's dependent data before the row itself.
 */
package com.callaria.itil.schedule.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.itil.common.schedule.AbstractJobProvider;
import com.callaria.itil.common.schedule.DefaultJobTaskChain;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.schedule.bean.ManualJobTask;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.bean.impl.JobDataDimBean;
import com.callaria.itil.schedule.dao.JobDao;
import com.callaria.itil.schedule.logic.JobFacade;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.TicketTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 作业接口实现类
 * 
 * 
 */
@SuppressWarnings("all")
public class JobFacadeImpl extends AbstractJobProvider implements JobFacade {

	private JobDao jobDao;

	private DynaModelServiceFacade dynaModelServiceFacade;

	private AttachedFileItsmProxy attachedFileItsmProxy;

	private TicketTemplate ticketTemplate;

	/**
	 * 设置附件服务
	 * 
	 * @param attachedFileItsmProxy
	 */
	public void setAttachedFileItsmProxy(
			AttachedFileItsmProxy attachedFileItsmProxy) {
		this.attachedFileItsmProxy = attachedFileItsmProxy;
	}

	public void setDynaModelServiceFacade(
			DynaModelServiceFacade dynaModelServiceFacade) {
		this.dynaModelServiceFacade = dynaModelServiceFacade;
	}

	public void setJobDao(JobDao jobDao) {
		this.jobDao = jobDao;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	/**
	 * 新建工单
	 * 
	 * @return
	 */
	public Ticket newTicket() {
		return new JobBean();
	}
	
	/**
	 * 创建工单
	 * 
	 * @param ticket
	 */
	public void createTicket(Ticket ticket) {
		// The ticket must be a Job; a ticket of another type fails at the cast.
		createJob((Job) ticket);
	}

	/**
	 * 更新工单
	 * 
	 * @param ticket
	 */
	public void updateTicket(Ticket ticket) {
		updateJob((Job) ticket);
	}

	public void createJob(Job job) {
		// A job arriving without a task chain gets one holding a manual task; the cast requires
		// the job to be a JobBean.
		if (job.getJobTaskChain() == null) {
			DefaultJobTaskChain taskChain = new DefaultJobTaskChain();
			ManualJobTask jobTask = new ManualJobTask();
			taskChain.setJobTask(jobTask); // 设置默认为手工任务
			((JobBean) job).setJobTaskChain(taskChain);
		}

		jobDao.insertJob(job);

		// After the insert, the job's id is bound to the current domain under "scheduleJobDomain";
		// deleteJob removes the same association.
		LogicManager.getInstance().getDomainAssoLogic()
				.addDomainAssociation(
						new DomainAssociation(AppContextMgr.getCurrentDomainId(), job
								.getId(), "scheduleJobDomain"));
	}	
	
	public void deleteDim(String dimId) {
		jobDao.deleteDim(dimId);
	}

	public void insertDim(JobDataDim dim) {
		jobDao.insertDim(dim);
	}

	/**
	 * Inserts one row per element in list order; an empty list inserts nothing.
	 */
	public void insertDim(List<JobDataDim> dims) {
		for (int i = 0; i < dims.size(); i++) {
			JobDataDim dim = dims.get(i);
			jobDao.insertDim(dim);
		}
	}

	/**
	 * The argument is a job id; a missing job raises an application exception with the localized
	 * no-instance message instead of returning null.
	 */
	public Job loadJob(String taskId) {
		Job job = jobDao.loadJob(taskId);
		if (job == null)
			throw new ApplicationInformUncheckedException(AppContextMgr
					.getText("itil.ticket.exception.noTaskInstanceExists"));
		return job;
	}

	public List<Job> searchJob(Job cond, PageInfoWrapper pageInfo) {
		String status = cond.getStatus();
		// The placeholder "请选择" is replaced by an empty string before the query.
		if (status != null && status != "" && "请选择".equals(status)) {
			cond.setStatus("");
		}
		return jobDao.selectJob(cond, pageInfo);
	}

	public List<Job> searchJob(Map map, PageInfoWrapper pageInfo) {
		return jobDao.searchJob(map, pageInfo);
	}

	public void updateJob(Job job) {
		// Same default as createJob, so an updated job is always stored with a task chain.
		if (job.getJobTaskChain() == null) {
			DefaultJobTaskChain taskChain = new DefaultJobTaskChain();
			ManualJobTask jobTask = new ManualJobTask();
			taskChain.setJobTask(jobTask); // 设置默认为手工任务
			((JobBean) job).setJobTaskChain(taskChain);
		}

		jobDao.updateJob(job);

		// a released job is (re)scheduled with its current cron; updateAfterRelease clears the release time
		if (job.getReleaseTime() != null) {
			// Removal is fired before addition, so listeners see the job dropped and then added
			// again with its updated settings.
			fireJobRemoved(job);
			fireJobAdded(job);
		}
	}

	public void updateJobLastScheduledTime(String jobId, Date lastScheduTime) {
		jobDao.updateJobLastScheduledTime(jobId, lastScheduTime);
	}

	public String getTicketType() {
		return "job";
	}

	public Ticket loadTicket(String jobId) {
		return loadJob(jobId);
	}

	/**
	 * The scheduler's starting set of jobs comes from the DAO's schedulable-job query.
	 */
	@Override
	public List getInitialJobs() {
		return jobDao.selectSchedulableJob();
	}

	/**
	 * Looks up the user's tasks filtered to this job's ticket id and the "job" type; when several
	 * match only the first is returned, and null when none do.
	 */
	public Task getTaskOfJob(String userId, String jobId) {
		Map extVar = new HashMap();
		extVar.put("ticketId", jobId);
		extVar.put("ticketType", getTicketType());
		List l = ticketTemplate.findTasks(userId, extVar);
		if (l.size() == 0)
			return null;
		return (Task) l.get(0);
	}

	/**
	 * Joins the user's own job tasks with the pooled job tasks for that user, own tasks first.
	 */
	public List getTaskList(String userId) {
		List tasks = new ArrayList();
		tasks.addAll(ticketTemplate.findTasks(userId, getTicketType()));
		tasks.addAll(ticketTemplate.findPooledTasks(userId, getTicketType()));
		return tasks;
	}

	public List loadAction(String jobId) {
		return jobDao.selectAction(jobId);
	}

	/**
	 * Query by example: only the job id is set on the condition bean.
	 */
	public List getDims(String jobId) {
		JobDataDim cond = new JobDataDimBean();
		cond.setJobId(jobId);
		return jobDao.selectDim(cond);
	}

	public void deleteJob(String jobid) {
		// The empty-id and existing-run checks come first, so nothing is removed from a job that
		// is refused. The job is loaded before its data is removed because its process id and id
		// are needed by the later steps. The removal event fires before the row is deleted.
		if (StringUtils.isEmpty(jobid)) {
			throw new RuntimeException("删除作业出错：请指定要删除的作业！");
		}

		// Relies on JobFacadeMgr holding the job-run service; refuses while any run matches this
		// job.
		if (JobFacadeMgr.getInstance().getJobRunFacade()
				.hasJobRunByJobId(jobid)) {
			throw new RuntimeException("该作业已经产生了运行实例，请先删除对应的作业运行工单。");
		}

		Job job = jobDao.loadJob(jobid);

		// 删除作业中的动态数据
		jobDao.deleteDimByJobId(jobid);

		// 删除配置中动态数据
		dynaModelServiceFacade.removeDynaObject(jobid);

		// 删除流程实例、流程执行记录
		ticketTemplate.deleteProcessInstancePhysically(job.getProcessId(), job);
		ProcessObjectFacadeMgr.getInstance().getProcessLogFacade()
				.deleteProcessLogByProcessObjId(jobid);

		// 触发作业删除事件
		super.fireJobRemoved(job);

		// 删除自己
		jobDao.deleteJob(jobid);

		// 删除附件
		attachedFileItsmProxy.deleteFile(null, jobid, null);

		LogicManager
				.getInstance()
				.getDomainAssoLogic()
				.deleteDomainAssociation(
						new DomainAssociation(null, job.getId(),
								"scheduleJobDomain"));
	}

	
	/**
	 * Empty for job tickets, as are the two context hooks below.
	 */
	public void updateTicketCurActors(String ticketId, List<UserBean> actors) {
	}

	public void beforeSaveTicketContext(TicketContext ticketContext, Ticket ticket) {
	}

	public void afterLoadTicket(TicketContext ticketContext, Ticket ticket) {
	}

	public JobDataDim getDim(String dimId) {
		return jobDao.loadDim(dimId);
	}

	public void updateDim(JobDataDim dim) {
		jobDao.updateDim(dim);
	}

	public String[] getProcessStatuss() {
		return ticketTemplate.getProcessAvailableStatus(getTicketType());
	}

	public void pullTask(String taskId, String userId) {
		// The task is loaded first to get its ticket id. Its actor is then set to the user, and
		// that user, looked up by id, is passed on as the ticket's single current actor.
		Task task = ticketTemplate.loadTask(taskId);
		ticketTemplate.updateTaskActor(taskId, userId, true);
		List<UserBean> list = new ArrayList();
		list.add(UserServiceProvider.getInstance().getUserFacade()
				.getUserById(userId));
		updateTicketCurActors(task.getTicketId(), list);
	}
	
	/**
	 * Every job ticket goes through the workflow process.
	 */
	public boolean needTicketProcess(Ticket ticket) {
		return true;
	}
}
