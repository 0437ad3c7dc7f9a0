/*
 * Ticket form page action that hands the current user, the task info and the buttons to an
 * embedded TicketAwareAction and works out which workflow task the current user is handling.
 * getTaskInstance resolves that task once per action, either from the task id already in the task
 * info or by searching the tasks of processId. Every later check (isOldVersion, isTaskCanProcess)
 * reads that cached task. New-ticket detection and the template key come from the task info and
 * the process object.
 */
package com.callaria.dynabiz.bizform.form.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.view.action.TicketAware;
import com.callaria.itil.ticket.view.action.TicketAwareAction;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 工单单据页面Action父类
 * 
 */
public class TicketFormActionSupport extends DynaFormAction implements
		TicketAware {
	private static final long serialVersionUID = 1L;

	// 引入工单基类
	private TicketAwareAction ticketAware = new TicketAwareAction();

	/**
	 * Read only when the task info has no task id, and it must be set before the first
	 * getTaskInstance call, because that call caches its result.
	 */
	private String processId;

	private Task task;

	// 当前用户能否签收
	protected boolean canClaim;

	// 任务是否已加载
	private boolean hasTaskLoaded;

	/**
	 * 获取当前任务信息
	 * 
	 * @return 当前任务信息
	 */
	public TaskActionInfo getTask() {
		return ticketAware.getTask();
	}

	/**
	 * 获取当前登录用户
	 * 
	 * @return 当前登录用户
	 */
	public UserBean getCurrentUser() {

		return ticketAware.getCurrentUser();
	}

	/**
	 * 根据流程类型等获取按钮
	 * 
	 * @return 按钮数组
	 */
	public UIMap[] getButtons() {
		// A TicketException reaches the caller unchanged; any other failure yields an empty array
		// so the page renders with no buttons.
		try {
			return ticketAware.getButtons();
		} catch (TicketException e) {
			throw e;
		} catch (Exception e) {
			return new UIMap[0];
		}
	}

	/**
	 * 获取task实例
	 * 
	 * @return 工单待办任务
	 */

	public Task getTaskInstance() {
		// The flag is set even when no task is found, so a null result is cached too and later
		// changes to the task id or processId are ignored.
		if (!hasTaskLoaded) { // 只加载一次
			if (getTask() != null
					&& StringUtils.isNotEmpty(getTask().getTaskId())) {// 流转或转交
				task = ticketAware.getTaskInstance();
				// On this path canClaim comes from the task itself; on the processId path it only
				// becomes true when a pooled task matches.
				canClaim = ((JoinworkTask) task).canClaim();
			} else if (StringUtils.isNotEmpty(processId)) {// 首环节
				// 处理退回的情况，退回时前补到同一个工单了，需要找到属于自己的任务－－流转
				List<JoinworkTask> taskList = TicketFacadeMgr.getInstance()
						.getTicketTemplate().findTasks(processId);
				if (taskList != null) {
					// Every task in the list is checked and each match overwrites the previous
					// one, so the last matching task wins; its id is also written back into the
					// shared task info.
					for (JoinworkTask task : taskList) {
						if (task != null) {
							// 优先处理转交到自己的任务
							if (task.getActor() != null
									&& getCurrentUser().equals(task.getActor())) {
								if (task.getActor().equals(getCurrentUser())) {
									getTask().setTaskId(
											String.valueOf(task.getId()));
									this.task = task;
								}
								continue; // 个人不再读取组信息
							}

							// 处理组任务
							if (task.getPooledActors() != null
									&& task.canClaim()) {
								getTask().setTaskId(
										String.valueOf(task.getId()));
								canClaim = true;
								this.task = task;
							}
						}
					}
				}
			}
			hasTaskLoaded = true;
		}

		return task;
	}

	/**
	 * True when a task exists and its ticket type is anything other than "processObject".
	 */
	public boolean isOldVersion() {
		return getTaskInstance() != null
				&& !StringUtils.equals(getTaskInstance().getTicketType(),
						"processObject");
	}

	/**
	 * 检测当前工单环节是否可处理
	 * 
	 * @return 通过任务判断能否被处理，如果当前登录人员不是当前人员则不允许执行当前任务
	 */
	@Override
	public boolean isTaskCanProcess() {
		task = getTaskInstance();

		// Processing is refused when the task has an actor other than the current user, or has a
		// pooled-actor collection that lacks the current user.
		boolean currentUserCanNotProcess = ((task.getActor() != null && !task
				.getActor().equals(getCurrentUser())) || (task
				.getPooledActors() != null && !task.getPooledActors().contains(
				getCurrentUser())));
		return !isOldVersion() && !currentUserCanNotProcess;
	}

	@Override
	public boolean isNewTicket() {
		// Besides the parent's rule, task info with a process name but no task id counts as a
		// first-step submission, which is a new ticket.
		return super.isNewTicket()
				|| (getTask() != null
						&& StringUtils.isEmpty(getTask().getTaskId()) && StringUtils
							.isNotEmpty(getTask().getProcessName()));
	}

	@Override
	public boolean isShowTemplet() {
		return isNewTicket();
	}

	// *递交首环节时，工单不存在进程号*
	protected void setProcessId(String processId) {
		this.processId = processId;
	}

	@Override
	public String getTempletType() {
		// The template key is the process object's business module id plus a suffix, so module
		// "incident" gives "incident_templet".
		return processObject.getBizModuleId() + "_templet";
	}
}
