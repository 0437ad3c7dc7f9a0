/*
 * Struts action that creates problems, moves them through the workflow, shows them read-only, and
 * pre-fills new problems from a related ticket. execute branches on command, and the string it
 * returns selects the result page. The task, my-task and search list getters each query once and
 * then keep the result for the life of the action. hasPermission allows commands according to the
 * user's function permissions.
 */
package com.callaria.itil.problem.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.datamapping.DataMapping;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.impl.ProblemBean;
import com.callaria.itil.problem.logic.Constants;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class ProblemAction extends BaseProblemAction implements ActionProtected,
		Constants {

	/**
	 * Built on first use from the current task's workflow stage, then reused by the view branch.
	 */
	private WebflowDefine webflow = null;

	public List taskList;

	public List myTaskList;

	public List problemList;

	public WebflowDefine getWebflow() {
		if (webflow == null) {
			webflow = WebflowDefine.getInstance(this).define(
					super.getTask().getWfStage());
		}
		return webflow;
	}

	@Override
	public String execute() {
		if ("doTicket".equalsIgnoreCase(command)) {
			// Creation path: the creator and creation time are set before the insert.
			if (StringUtils.isEmpty(problem.getId())) { // 创建时
				problem.setCreator(super.getCurrentUser().getId());
				problem.setCreateTime(new Date());
				problemFacade.createProblem(problem);
				// 创建完之后对问题与资产或事件进行关联。
				if (StringUtils.isNotEmpty(getRelationType())
						&& StringUtils.isNotEmpty(getRelationMainId())) {
					// Links the main ticket as parent and the new problem as child, using the
					// problem memo as the relation text.
					TicketRelationFacadeMgr
							.getInstance()
							.getTicketRelationFacade()
							.relate(getRelationMainId(), problem.getId(),
									problem.getMemo(), getRelationType(), null);
				}
				// Attachments are handled only for multipart requests, because
				// processAttachedFiles casts the request to MultiPartRequestWrapper.
				if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper) {
					processAttachedFiles(problem); // 上传附件
				}
				problemFacade.getTaskOfProblem(super.getCurrentUser().getId(),
						problem.getId());
				return "closePanel";
			} else {
				String ret = "closePanel";
				// With no transition chosen, the problem is reloaded from the task instance and
				// the form is shown again; otherwise the problem is saved and its relations
				// rebuilt.
				if (StringUtils.isEmpty(getTask().getTransition())) {
					problem = (ProblemBean) super.getTaskInstance().getTicket();
					ret = "input";
				} else {
					if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper) {
						processAttachedFiles(problem); // 上传附件
					}
					problemFacade.updateProblem(problem);
					setRelateShip();
				}
				return ret;
			}
		} else if ("view".equalsIgnoreCase(command)) { // 查看时
			// The problem is reloaded by its submitted id; the webflow flags then show every
			// section and turn off editing of the base data.
			problem = problemFacade.loadProblem(problem.getId());
			getWebflow().setShowBase(true);
			getWebflow().setShowReason(true);
			getWebflow().setShowSolvent(true);
			getWebflow().setEditBase(false);
			getWebflow().setShowAction(true);
			return "input";
		} else if ("input".equals(command)
				&& StringUtils.isNotEmpty(getRelationType())
				&& StringUtils.isNotEmpty(getRelationMainId())) { // 从事件或资产的问题关联面板过来
			// 首先根据关联的类型获取主单的类型。
			String relateMainTicketType = RelationConstants.TicketTypeOfRelation
					.getRelationType(getRelationType()).getMainTicketType();
			// 用主单的类型取得主单的回调接口，并加载主单ticket。
			Ticket mainTicket = TicketFacadeMgr.getInstance()
					.getTicketCallback(relateMainTicketType)
					.loadTicket(getRelationMainId());
			// 进行主单与子单的BEAN之间的转换。
			problem = (Problem) DataMapping.transform(getRelationType(),
					mainTicket, problem);

		}
		// Any other command, such as "input" after the main ticket has been mapped into the
		// problem, is returned as the result name.
		return command;
	}

	public List getTaskList() {
		if (taskList == null) {
			// On the first call, personal tasks and pooled "problem" tasks are merged, and then
			// tasks whose problem no longer exists are removed.
			taskList = problemFacade.getTaskList(getCurrentUser().getId());

			TicketTemplate tt = TicketFacadeMgr.getInstance()
					.getTicketTemplate();
			taskList.addAll(tt.findPooledTasks(getCurrentUser().getId(),
					"problem"));

			// 剔除对应问题已经被删除的工作项
			Iterator ite = taskList.iterator();
			while (ite.hasNext()) {
				Task task = (Task) ite.next();
				ProblemBean inc = (ProblemBean) task.getTicket();
				if (inc == null) {
					// Removing through the iterator avoids ConcurrentModificationException; the
					// process instance is then deleted physically, with a null ticket.
					ite.remove();
					//需要物理删除该孤立任务，否则下次的工作列表查询还是会把这个查询出来作为工作列表的一条数据
					TicketFacadeMgr.getInstance().getTicketTemplate().deleteProcessInstancePhysically(task.getProcessId(), null);
				}
			}
		}
		return taskList;
	}

	public List getMyTaskList() {
		if (myTaskList == null) {
			Map map = new HashMap();
			// The map passes the current user and the inherited state filter to the map-based
			// search.
			map.put("userId", getCurrentUser().getId());
			map.put("state", state);
			myTaskList = problemFacade.searchProblem(map, getPage());
		}
		return myTaskList;
	}

	public List getProblemList() {
		if (problemList == null) {
			problemList = problemFacade.searchProblem(problem, getPage());
		}
		return problemList;
	}

	private static String getWfStageFromUri(String uri) {
		return StringUtils.substringBetween(uri + "&", "wfStage=", "&");
	}

	public String[] getProcessStatus() {
		return problemFacade.getProcessStatus();
	}

	public List getActionList() {
		return problemFacade.loadAction(problem.getId());
	}

	// 判断是否有创建问题权
	public boolean hasPermission() {
		UserBean usr = super.getCurrentUser();
		// Creating (command "input", or "doTicket" with no problem id) requires
		// itsm_itil_ticket_create; viewing, or handling an existing problem, is allowed; any other
		// command is denied.
		if ("input".equals(command) || ("doTicket".equals(command)
				&& (problem == null || StringUtils.isEmpty(problem.getId())))) {
			return usr
					.checkFunctionPermission("itsm_itil_ticket_create");
		} else if ("view".equals(command) || "doTicket".equals(command)) { // 查看和处理权限现在暂且都判断为有
			return true;
		}
		return false;
	}

	public boolean hasDeleteAffectCiPermission() {
		// Both delete checks require the same itsm_itil_ticket_process permission.
		return getCurrentUser().checkFunctionPermission(
				"itsm_itil_ticket_process");
	}

	public boolean hasDeleteRelatingAssetPermission() {
		return getCurrentUser().checkFunctionPermission(
				"itsm_itil_ticket_process");
	}

}
