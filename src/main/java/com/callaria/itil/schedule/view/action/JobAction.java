/*
 * Handles the job-definition pages. execute runs a permission check and then dispatches on the
 * bound command: query, view, create or update through the ticket workflow, re-edit after release,
 * abandon, or list and JSON views. Creating or updating saves the job through the facade, then
 * attaches uploaded files and writes the job's dimensions from request parameters. Between the
 * input page and its submission, the job's task chain is parked in the HTTP session under the job
 * id. The webflow definition is cached per instance and reset whenever the task's workflow stage
 * changes.
 */
package com.callaria.itil.schedule.view.action;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.schedule.JobTaskChain;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.bean.impl.JobDataDimBean;
import com.callaria.itil.schedule.logic.Constants;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.user.exception.NoPrivilegeException;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class JobAction extends BaseJobAction implements
		ActionProtected, Constants {
	public static String CMD_CREATEJOB = "create";

	public static String CMD_PROCESS = "process";

	public static String CMD_TASKLIST = "taskList";

	public static String CMD_JOBLIST = "jobList";

	public static String CMD_UPDATEAFTERRELEASE = "updateAfterRelease";

	public static String CMD_ABANDON = "abandon";

	protected List classifyFieldsList;

	/**
	 * @return 返回 myJobList。
	 */
	public List getMyJobList() {
		// Built once per instance from the current user's id and the inherited state filter; the
		// page comes from getPage.
		if (myJobList == null) {
			Map map = new HashMap();

			map.put("userId", getCurrentUser().getId());

			map.put("state", state);
			myJobList = jobFacade.searchJob(map, getPage());
		}
		return myJobList;
	}

	public List getJobList() {
		return jobList;
	}

	private WebflowDefine webflow = null;

	public WebflowDefine getWebflow() {
		// Lazily built from the workflow stage of the current task; code that changes that stage
		// sets webflow to null so that the next call rebuilds it.
		if (webflow == null) {
			webflow = WebflowDefine.getInstance(this).define(
					super.getTask().getWfStage());
		}
		return webflow;
	}

	@Override
	public String execute() {
		// Runs before any branch; hasPermission always returns true, so access is decided here.
		if (!_hasPermission()) {
			throw new NoPrivilegeException("没有权限访问该页面！");
		}

		if ("query".equals(command)) { // 在运行作业界面点击查询
			jobList = jobFacade.searchJob(job, getPage());

			return "queryJobList";
		}
		/*
		 * 任务管理-运行作业界面的查看。
		 */
		else if ("view".equals(command)) {
			// Without an id there is nothing to load, and no result is returned.
			if (StringUtils.isNotEmpty(job.getId())) {
				job = jobFacade.loadJob(job.getId());
				getWebflow().setEditBase(false);
				getWebflow().setShowManage(true);
				getWebflow().setShowAction(true);
				job.setDims(jobFacade.getDims(job
						.getId()));
				classifyFieldsList = dynaModelFacade
						.listCustomField(job
								.getDataObjectOwnerType());
				// The task chain is kept in the session so that the later doTicket submission can
				// restore it, since the bound job arrives without it.
				storeObjectIntoRequest(job.getId()
						+ "_jobTaskChain", job.getJobTaskChain());
				return "input";
			} else
				return null;
		}
		/*
		 * 工单运行走这个分支。
		 * 这里是任务管理-运行作业界面的修改或创建。
		 */
		else if ("doTicket".equals(command)) {
			// An empty id means the form is for a new job; the creation time and creator are
			// filled only when the form left them blank.
			if (StringUtils.isEmpty(job.getId())) // 这个分支是任务管理-运行作业界面的创建界面。
			{
				if (job.getCreateTime() == null)
					job.setCreateTime(new Date());
				if (StringUtils.isEmpty(job.getCreator()))
					job.setCreator(getCurrentUser().getId());
				jobFacade.createJob(job);

				// Attachments and dimensions need the id that createJob assigns, so they come
				// after it.
				if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper)
					processAttachedFiles(job);
				insertJobDim();

				Task task = jobFacade.getTaskOfJob(getCurrentUser()
						.getId(), job.getId());
				// When no task exists for the current user, the input page is shown again;
				// otherwise the task info is repointed at the new task and the panel closes.
				if (task == null)
					return "input";
				TaskActionInfo taskInfo = super.getTask();
				taskInfo.setTaskId(String.valueOf(task.getId()));
				taskInfo.setWfStage(getWfStageFromUri(task.getFormUri()));
				webflow = null;
				return "closePanel";
			} else {
				String ret = "closePanel";
				// No transition means the task is being opened rather than submitted, so the job
				// is taken from the workflow ticket and its form data is reloaded.
				if (StringUtils.isEmpty(this.getTask().getTransition())) {

					job = (JobBean) super.getTaskInstance().getTicket();
					job.setDims(jobFacade.getDims(job
							.getId()));
					classifyFieldsList = dynaModelFacade
							.listCustomField(job
									.getDataObjectOwnerType());
					storeObjectIntoRequest(job.getId()
							+ "_jobTaskChain", job
							.getJobTaskChain());
					return "input";
				} else {
					// The session entry is removed when it is read, so each stored chain can be
					// restored once; a second submission finds null.
					if (job.getJobTaskChain() == null
							&& job instanceof JobBean) {
						JobBean jobBean = (JobBean) job;
						jobBean
								.setJobTaskChain((JobTaskChain) retrieveObjectFromRequest(job
										.getId()
										+ "_jobTaskChain"));
					}
					jobFacade.updateJob(job);
					if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper)
						processAttachedFiles(job);
					insertJobDim();
				}
				return ret;
			}
		} else if (CMD_TASKLIST.equalsIgnoreCase(command)) {
			return "tasks";
		} else if (CMD_JOBLIST.equalsIgnoreCase(command)) {
			jobList = jobFacade.searchJob(job, getPage());
			return "taskList";
		}
		/*
		 * 作业更新
		 */
		else if (CMD_UPDATEAFTERRELEASE.equalsIgnoreCase(command)) {
			// Reopens a released job for editing: it clears the release time, makes the current
			// user the creator, and fires removal before saving.
			job = jobFacade.loadJob(job.getId());
			job.setDims(jobFacade.getDims(job
					.getId()));
			classifyFieldsList = dynaModelFacade
					.listCustomField(job
							.getDataObjectOwnerType());

			// A fresh action info with the job's process id and a fixed transition name is set as
			// the current task's action before updateJob runs.
			TaskActionInfo tai = new TaskActionInfo();
			tai.setProcessId(job.getProcessId());

			tai.setTransition("修改");

			CurrentTask.setActionInfo(tai);

			job.setReleaseTime(null);
			job.setCreator(getCurrentUser().getId());

			jobFacade.fireJobRemoved(job);
			jobFacade.updateJob(job);

			Task task = jobFacade.getTaskOfJob(getCurrentUser()
					.getId(), job.getId());
			if (task == null)
				return "input";
			// Both outcomes show the input page; when a task exists, the task info and the webflow
			// are switched to its stage first.
			TaskActionInfo taskInfo = super.getTask();
			taskInfo.setTaskId(String.valueOf(task.getId()));
			taskInfo.setWfStage(getWfStageFromUri(task.getFormUri()));
			webflow = null;
			return "input";
		} else if (CMD_ABANDON.equalsIgnoreCase(command)) {
			// Abandons a job by saving it under a different fixed transition; the null return
			// means no result view is rendered.
			job = jobFacade.loadJob(job.getId());

			TaskActionInfo tai = new TaskActionInfo();
			tai.setProcessId(job.getProcessId());

			tai.setTransition("废弃");

			CurrentTask.setActionInfo(tai);

			jobFacade.updateJob(job);
			return null;
		} else if ("taskDefine".equalsIgnoreCase(command)) {
			return "taskDefine";
		} else if ("taskJson".equalsIgnoreCase(command)) {
			return "taskJson";
		} else if ("queryDefine".equalsIgnoreCase(command)) {
			return "queryDefine";
		} else if ("queryJson".equalsIgnoreCase(command)) {
			jobList = jobFacade.searchJob(job, getPage());
			return "queryJson";
		}
		// With no known command, the action prepares a blank job form, defaulting the creator to
		// the current user and the start time to now.
		if (StringUtils.isEmpty(job.getCreator()))
			job.setCreator(getCurrentUser().getId());
		job.setStartTime(new Date());
		return "input";
	}

	/**
	 * The appended ampersand lets the last parameter be found: "form.jsp?a=1&wfStage=edit" becomes
	 * "...wfStage=edit&", which yields "edit". When there is no wfStage, the result is null.
	 */
	private static String getWfStageFromUri(String uri) {
		return StringUtils.substringBetween(uri + "&", "wfStage=", "&");
	}

	List tasks = null;

	private List myJobList;

	private String transition;

	private List jobList;

	public List getTasks() {
		if (tasks == null)
			tasks = jobFacade.getTaskList(super.getCurrentUser().getId());
		return tasks;
	}

	public List getActionList() {
		return BizObjectAssistant
				.getProcessAction(job.getId());
	}

	@Override
	public List getUploadFiles(String type, String id) {
		// Unlike the base version, both the type and the id must be non-empty before the query
		// runs.
		if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(id))
			return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type,
					id);
		return null;
	}

	public List getClassifyFieldsList() {
		return classifyFieldsList;
	}

	public void insertJobDim() {
		// Values are read in order: the marker "dim" means the next value renames the job's first
		// existing dimension, and any other value becomes a new dimension of the job.
		String[] jobDimNames = ServletActionContext.getRequest()
				.getParameterValues("jobDimNames");
		if (jobDimNames != null) {
			for (int i = 0; i < jobDimNames.length; i++) {
				if ("dim".equals(jobDimNames[i])) {
					JobDataDim dim = job.getDims().get(0);
					// The pre-increment consumes the name so the loop does not also insert it; for
					// ["dim", "A", "B"], the first dimension is renamed A and B is inserted.
					dim.setName(jobDimNames[++i]);
					jobFacade.updateDim(dim);
				} else {
					JobDataDim jobDim = new JobDataDimBean();
					jobDim.setName(jobDimNames[i]);
					jobDim.setJobId(job.getId());
					jobFacade.insertDim(jobDim);
					// The new dimension is also added to the in-memory list, so the job shows it
					// without a reload.
					job.getDims().add(jobDim);
				}
			}
		}
	}

	public BizCode getExecutorInfo() {
		if (StringUtils.isNotEmpty(job.getDuty()))
			return bizCodeFacade.getBizCode(job.getDuty());
		return null;
	}

	public String[] getProcessStatuss() {
		return jobFacade.getProcessStatuss();
	}

	/**
	 * Always grants access; the actual check is done in execute() via _hasPermission().
	 */
	public boolean hasPermission() {
		return true;
	}

	private boolean _hasPermission() {
		// With no command, the new-job form needs the create permission.
		if (command == null) {
			return getCurrentUser() != null
					&& getCurrentUser().checkFunctionPermission(
							"itsm_itil_jobSchedule_create");
		} else if (!"view".equals(command) && !"queryDefine".equals(command)
				&& !"queryJson".equals(command)
				&& !CMD_JOBLIST.equals(command) && !"query".equals(command)
				&& !"taskDefine".equals(command)
				&& !"taskJson".equals(command)) {
			// Every command outside the read-only list above needs the create or the delete
			// permission; the read-only ones fall through to true. These comparisons are
			// case-sensitive.
			return getCurrentUser() != null
					&& (getCurrentUser().checkFunctionPermission(
							"itsm_itil_jobSchedule_create") || getCurrentUser()
							.checkFunctionPermission(
									"itsm_itil_jobSchedule_delete"));
		}

		return true;
	}

	private void storeObjectIntoRequest(String key, Object obj) {
		// Despite the method name, the object goes into the HTTP session, so it survives until the
		// next request.
		ServletActionContext.getRequest().getSession()
				.setAttribute(key, obj);
	}

	private Object retrieveObjectFromRequest(String key) {
		Object obj = ServletActionContext.getRequest().getSession().getAttribute(key);
		// Reading and then removing makes this a one-time handoff, so the key is gone afterwards.
		ServletActionContext.getRequest().getSession().removeAttribute(key);
		return obj;
	}

	public boolean hasModifyOrRevokePermission() {
		// Only the delete permission counts here, unlike the command check in _hasPermission.
		return getCurrentUser().checkFunctionPermission(
				"itsm_itil_jobSchedule_delete");
	}

	/**
	 * @return 返回 choose。
	 */
	public boolean isChoose() {
		return choose;
	}

	private boolean choose;

	/**
	 * @param choose
	 *            要设置的 choose。
	 */
	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}
}
