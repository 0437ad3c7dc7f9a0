/*
 * Implements the problem-ticket service by handing storage to DAOs for problems, actions, current
 * actors and SLAs, and workflow work to a TicketTemplate. It also acts as the ticket callback, so
 * generic ticket code can create, update and load problems through the Ticket interface. The DAOs,
 * template and attachment proxy are injected through setters and must be set before the methods
 * that use them run. Deletion goes through the workflow process, attachments, the problem row and
 * its relations, in that order. Current actors are kept in their own table, which is rebuilt from
 * a user list whenever a task changes hands.
 */
package com.callaria.itil.problem.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.dao.SLADao;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.ProblemCurActor;
import com.callaria.itil.problem.bean.impl.ProblemBean;
import com.callaria.itil.problem.bean.impl.ProblemCurActorBean;
import com.callaria.itil.problem.dao.ProblemActionDao;
import com.callaria.itil.problem.dao.ProblemCurActorDao;
import com.callaria.itil.problem.dao.ProblemDao;
import com.callaria.itil.problem.logic.ProblemFacade;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProblemFacadeImpl extends AbstractTicketCallback implements
		ProblemFacade {

	private ProblemDao problemDao;

	private ProblemActionDao problemActionDao;

	private ProblemCurActorDao problemCurActorDao;

	private TicketTemplate ticketTemplate;

	private AttachedFileItsmProxy attachedFileItsmProxy;

	private SLADao slaDao;

	public ProblemActionDao getProblemActionDao() {
		return problemActionDao;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#setProblemActionDao(com.callaria.itil.problem.dao.ProblemActionDao)
	 */
	public void setProblemActionDao(ProblemActionDao problemActionDao) {
		this.problemActionDao = problemActionDao;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#getProblemCurActorDao()
	 */
	public ProblemCurActorDao getProblemCurActorDao() {
		return problemCurActorDao;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#setProblemCurActorDao(com.callaria.itil.problem.dao.ProblemCurActorDao)
	 */
	public void setProblemCurActorDao(ProblemCurActorDao problemCurActorDao) {
		this.problemCurActorDao = problemCurActorDao;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#getProblemDao()
	 */
	public ProblemDao getProblemDao() {
		return problemDao;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#setProblemDao(com.callaria.itil.problem.dao.ProblemDao)
	 */
	public void setProblemDao(ProblemDao problemDao) {
		this.problemDao = problemDao;
	}

	public TicketTemplate getTicketTemplate() {
		return ticketTemplate;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	/**
	 * The generic Ticket is cast to Problem, so a ticket of another concrete type fails here with
	 * ClassCastException.
	 */
	public void createTicket(Ticket ticket) {
		createProblem((Problem) ticket);
	}

	public void updateTicket(Ticket ticket) {
		updateProblem((Problem) ticket);
	}

	/**
	 * Returns a fresh ProblemBean, so generic ticket code builds the concrete type that
	 * createTicket and updateTicket later cast back to Problem.
	 */
	public Ticket newTicket() {
		return new ProblemBean();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#createProblem(com.callaria.itil.problem.bean.Problem)
	 */
	public void createProblem(Problem problem) {
		problemDao.insertProblem(problem);
	}

	public void deleteProblem(String problemId) {
		// A null or empty id is rejected before any lookup or deletion is attempted.
		if (StringUtils.isEmpty(problemId))
			throw new RuntimeException("删除问题出错!");
		try {
			// The problem is loaded first because its process id is needed to remove the workflow
			// instance; if no row exists, getProcessId fails and the catch below rewraps that
			// failure.
			Problem problem = problemDao.loadProblem(problemId);
			ticketTemplate.deleteProcessInstancePhysically(problem
					.getProcessId(), problem);
			// Attachments are removed by problem id alone; the other two arguments are passed as
			// null.
			attachedFileItsmProxy.deleteFile(null, problemId, null);
			problemDao.deleteProblem(problemId);
			TicketRelationFacadeMgr.getInstance().getTicketRelationFacade()
					.deleteRelation(problemId);
		} catch (Exception e) {
			// A failure at any step, including one part-way through the sequence, reaches the
			// caller as a RuntimeException with the original cause attached.
			throw new RuntimeException("删除问题出错!", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#updateProblem(com.callaria.itil.problem.bean.Problem)
	 */
	public void updateProblem(Problem problem) {
		problemDao.updateProblem(problem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#loadProblem(java.lang.String)
	 */
	public Problem loadProblem(String problemId) {
		Problem pro = problemDao.loadProblem(problemId);
		// Unlike the DAO, this method never returns null: a missing id raises
		// ApplicationInformUncheckedException carrying localized text.
		if (pro == null) {
			throw new ApplicationInformUncheckedException(AppContextMgr
					.getText("itil.ticket.exception.noTaskInstanceExists"));
		}
		return pro;
	}

	public List searchProblem(Problem problem,
			com.callaria.component.pagination.PageInfoWrapper page) {
		// Search by a criteria bean; the page wrapper is passed through so the DAO can apply
		// paging.
		return problemDao.selectProblem(problem, page);
	}

	public List searchProblem(Map map,
			com.callaria.component.pagination.PageInfoWrapper page) {
		// Overload that searches by a parameter map, for example the userId and state keys that
		// ProblemAction builds.
		return problemDao.selectProblem(map, page);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.itil.problem.logic.ProblemFacade#loadAction(java.lang.String)
	 */
	public List loadAction(String problemId) {
		return problemActionDao.selectProblemAction(problemId);
	}

	public List getTaskList(String userId) {
		// Tasks are filtered by this facade's own ticket type, "problem".
		return ticketTemplate.findTasks(userId, getTicketType());
	}

	public List getPooledTaskList(String userId, String ticketType) {
		return ticketTemplate.findPooledTasks(userId, ticketType);
	}

	public List getCurActors(String ticketId) {
		// loadProblem throws when the ticket is missing, so the workflow is never queried for an
		// unknown id.
		Problem prb = this.loadProblem(ticketId);
		List<UserBean> actors = ticketTemplate.getProcessActors(prb
				.getProcessId());
		// Builds one unsaved ProblemCurActor per workflow actor; for example, two actors give two
		// beans with the same problemId and nothing is written to the store.
		List<ProblemCurActor> curActors = new ArrayList<ProblemCurActor>(actors
				.size());
		int n = actors.size();
		for (int i = 0; i < n; i++) {
			ProblemCurActor ica = new ProblemCurActorBean();
			ica.setActorId(actors.get(i).getId());
			ica.setActorName(actors.get(i).getName());
			ica.setProblemId(ticketId);
			curActors.add(ica);
		}
		return curActors;
	}

	@Override
	public void updateTicketCurActors(String ticketId, List<UserBean> actors) {
		// All existing rows for the ticket are deleted first, so the table then holds exactly the
		// given list; an empty list leaves no current actors.
		this.problemCurActorDao.deleteProblemCurActor(ticketId);
		// 插入。
		int cnt = actors.size();
		for (int i = 0; i < cnt; i++) {
			UserBean usr = actors.get(i);
			ProblemCurActorBean pcab = new ProblemCurActorBean();
			pcab.setActorId(usr.getId());
			pcab.setActorName(usr.getName());
			pcab.setProblemId(ticketId);
			this.problemCurActorDao.insertProblemCurActor(pcab);
		}
	}

	public String[] getProcessStatus() {
		return this.ticketTemplate.getProcessAvailableStatus("problem");
	}

	public Ticket loadTicket(String ticketId) {
		return this.loadProblem(ticketId);
	}

	public String getTicketType() {
		return "problem";
	}

	public SLADao getSlaDao() {
		return slaDao;
	}

	public void setSlaDao(SLADao slaDao) {
		this.slaDao = slaDao;
	}

	public List<SLA> listSla() {
		return this.slaDao.selectSLA();
	}

	@SuppressWarnings("unchecked")
	public Task getTaskOfProblem(String userId, String problemId) {
		// The task query is narrowed by ticket id and type rather than by type alone.
		Map extVar = new HashMap();
		extVar.put("ticketId", problemId);
		extVar.put("ticketType", "problem");

		List l = ticketTemplate.findTasks(userId, extVar);
		// Returns null when the user holds no task on this problem; when there are several, the
		// first in the template's order is returned.
		if (l.size() == 0) {
			return null;
		}
		return (Task) l.get(0);
	}

	@Override
	public void pullTask(String taskId, String userId) {
		// The task is loaded before reassignment so that its ticket id is available for updating
		// the actor list.
		Task task = ticketTemplate.loadTask(taskId);
		ticketTemplate.updateTaskActor(taskId, userId, true);
		List<UserBean> list = new ArrayList<UserBean>();
		// The current-actor list is replaced by this single user, dropping any previous actors.
		list.add(UserServiceProvider.getInstance().getUserFacade()
				.getUserById(userId));
		updateTicketCurActors(task.getTicketId(), list);
	}

	public List getTicketTrendList(Date startTime, Date endTime) {
		return problemDao.getTicketTrendList(startTime, endTime);
	}

	public List searchProblemForCreateTime(Problem problem,
			PageInfoWrapper page) {
		return problemDao.searchProblemForCreateTime(problem, page);
	}

	public void setAttachedFileItsmProxy(
			AttachedFileItsmProxy attachedFileItsmProxy) {
		this.attachedFileItsmProxy = attachedFileItsmProxy;
	}

}
