// Stand-in for the joinwork BPM engine (outside code): the engine of one domain: runs cases through their process definitions.
package net.joinwork.bpm.engine.execute;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.message.MessageQueueManager;
import net.joinwork.bpm.engine.timer.TimerManager;
import net.joinwork.bpm.engine.wapi.CaseDetailLog;
import net.joinwork.bpm.engine.wapi.CaseInfo;
import net.joinwork.bpm.engine.wapi.CaseLog;
import net.joinwork.bpm.engine.wapi.NodeInfo;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;
import net.joinwork.bpm.event.GlobalEvent;
import net.joinwork.bpm.event.GlobalEventBus;
import net.joinwork.bpm.event.ProcessSessionEvent;
import net.joinwork.bpm.event.ProcessSessionEventBus;
import net.joinwork.bpm.event.RunEvent;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.resource.api.User;
import net.joinwork.bpm.role.RoleManager;
import net.joinwork.bpm.task.Dispatcher;
import net.joinwork.bpm.task.WorkitemInfo;
import net.joinwork.bpm.util.DomainConfig;
import net.joinwork.bpm.util.EngineConfig;

import org.dom4j.io.SAXReader;

/**
 * A status is passed along its first transition whose condition holds (the case rests there when none holds) and
 * ends the case when it has no transitions; a condition activity is passed the same way; a human activity waits for
 * its work items, a timer activity for its timer job, a receive activity for its message; a send activity posts its
 * message and is passed. Finishing the last open work item of an activity moves the case along the chosen
 * transition, to the chosen node, or along the first transition whose condition holds.
 */
public class ProcessEngineImpl implements ProcessEngine {
	private static final Map<Integer, BPMProcess> versions = new ConcurrentHashMap<Integer, BPMProcess>();
	private final DomainConfig config;
	private final CaseManager caseManager = new CaseManager(this);
	private final ProcessDefManager pdm = new ProcessDefManager(this);
	private Map context;

	public ProcessEngineImpl(DomainConfig config) {
		this.config = config;
	}

	/** Runs the work in the domain's database. */
	public <T> T db(Db.Work<T> work) {
		return Db.run(config.getDatabase(), work);
	}

	public ProcessDefManager getProcessDefManager() {
		return pdm;
	}

	public CaseManager getCaseManager() {
		return caseManager;
	}

	public BPMCase getCase(int caseId) {
		return caseManager.getCase(caseId);
	}

	/** The stored (executable or earlier) version of that index, or null. */
	public BPMProcess getProcess(final int processIndex) {
		BPMProcess p = versions.get(processIndex);
		if (p == null) {
			Object[] r = db(c -> Db.row(c, "select XML from JW_PROCESS where ID = ? and STAGE <> 'dev'", processIndex));
			if (r == null)
				return null;
			p = BPMProcess.parse((String) r[0], processIndex);
			versions.put(processIndex, p);
		}
		return p;
	}

	public String getDomain() {
		return config.getId();
	}

	public String getTaskManager() {
		return config.getTask();
	}

	public String getOrgManager() {
		return config.getOrgManager();
	}

	public void setContext(Map context) {
		this.context = context;
	}

	public Map getContext() {
		return context;
	}

	/** One call that moves a case: its log entries, and the events fired once the case is stored. */
	private final class Run {
		final Connection c;
		final BPMCase cs;
		final BPMProcess p;
		final String user;
		final String action;
		final int logId;
		final List<Object> events = new ArrayList<Object>();
		WorkItem lastItem;
		int steps;

		Run(Connection c, BPMCase cs, String user, String action) throws Exception {
			this.c = c;
			this.cs = cs;
			this.p = getProcess(cs.processIndex);
			this.user = user;
			this.action = action;
			this.logId = Db.nextId(c);
		}

		void log(BPMAbstractNode n, String transitionId) throws Exception {
			Db.exec(c, "insert into JW_CASELOG (ID, CASEID, LOGID, ACTION, USERID, NODEID, NODENAME, TRANSITIONID, LOGDATE)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId(c), cs.id, logId, action, user, n == null ? null : n.getId(),
					n == null ? null : n.getName(), transitionId, new Date());
		}

		void event(int id, WorkItem wi) {
			events.add(new GlobalEvent(id, cs, wi));
		}

		void done() throws Exception {
			caseManager.save(c, cs);
			for (Object e : events)
				if (e instanceof GlobalEvent)
					GlobalEventBus.fire((GlobalEvent) e);
				else
					ProcessSessionEventBus.fire((ProcessSessionEvent) e, false);
		}
	}

	private void enter(Run r, BPMAbstractNode n, BPMTransition via) throws Exception {
		if (++r.steps > 1000)
			throw new BPMException("流程 " + r.p.getId() + " 在节点间循环，没有停在等待的节点：" + n.getId());
		r.log(n, via == null ? null : via.getId());
		int type = n.getBPMObjectType();
		if (type == BPMAbstractNode.STATUS || type == BPMAbstractNode.START_STATUS) {
			if (n.getDownTransitions().isEmpty()) {
				end(r, n);
				return;
			}
			BPMTransition t = choose(r, n);
			if (t == null)
				r.cs.readyNodes.add(n.getId());
			else
				enter(r, t.getTo(), t);
			return;
		}
		BPMActivity a = (BPMActivity) n;
		if (type == BPMAbstractNode.SEND)
			MessageQueueManager.post(r.c, a.getMessage(), getDomain(), r.cs, a.getId());
		if (type == BPMAbstractNode.CONDITION || type == BPMAbstractNode.SEND) {
			next(r, a, null, null);
			return;
		}
		r.cs.readyNodes.add(a.getId());
		if (type == BPMAbstractNode.HUMEN)
			createWorkItems(r, (BPMHumenActivity) a);
		else if (type == BPMAbstractNode.TIMER)
			TimerManager.add(r.c, "Case_" + r.cs.id + "_" + a.getId(), "Case", getDomain(), r.cs.id, r.cs.processId, a.getId(), 0,
					a.getDelay());
		else if (type == BPMAbstractNode.RECEIVE) {
			Map<String, Object> data = MessageQueueManager.listen(r.c, a.getMessage(), getDomain(), r.cs, a.getId());
			if (data != null) {
				r.cs.dataMap.putAll(data);
				r.cs.readyNodes.remove(a.getId());
				next(r, a, null, null);
			}
		}
	}

	/** Leaves the node into the given node, along the given transition, or along the first one that holds. */
	private void next(Run r, BPMAbstractNode from, String nodeId, String transitionId) throws Exception {
		if (!Db.blank(nodeId)) {
			BPMAbstractNode target = r.p.getNode(nodeId);
			if (target == null)
				throw new BPMException("流程 " + r.p.getId() + " 中没有节点：" + nodeId);
			enter(r, target, null);
			return;
		}
		BPMTransition t;
		if (!Db.blank(transitionId)) {
			t = from.getDownTransitionById(transitionId);
			if (t == null)
				throw new BPMException("节点 " + from.getName() + " 没有流转：" + transitionId);
		} else {
			if (from.getDownTransitions().isEmpty()) {
				end(r, null);
				return;
			}
			t = choose(r, from);
			if (t == null)
				throw new BPMException("节点 " + from.getName() + " 没有满足条件的流转。");
		}
		enter(r, t.getTo(), t);
	}

	private BPMTransition choose(Run r, BPMAbstractNode n) {
		for (BPMTransition t : n.getDownTransitions())
			if (ActionRunner.getConditionValue(getDomain(), r.p, r.cs, t, t.getCondition()))
				return t;
		return null;
	}

	private void end(Run r, BPMAbstractNode endStatus) throws Exception {
		withdraw(r);
		r.cs.readyNodes.clear();
		if (endStatus != null)
			r.cs.readyNodes.add(endStatus.getId());
		r.cs.state = BPMCase.FINISHED;
		r.cs.endDate = new Date();
		r.event(RunEvent.CASE_END, r.lastItem);
		r.events.add(new ProcessSessionEvent(ProcessSessionEvent.CASE_SESSION, endStatus, r.cs));
	}

	/** Cancels the case's open work items, timer jobs and message waits. */
	private void withdraw(Run r) throws Exception {
		for (Object[] row : Db.rows(r.c, "select " + WorkItemManager.COLUMNS + " from JW_WORKITEM where CASEID = ? and STATE in (3, 6, 7, 8)",
				r.cs.id)) {
			WorkitemInfo wi = WorkItemManager.item(row);
			Db.exec(r.c, "update JW_WORKITEM set STATE = 1, FINISHDATE = ? where ID = ?", new Date(), wi.getId());
			wi.setState(WorkItem.CANCELLED);
			r.event(RunEvent.WORKITEM_CANCEL, wi);
		}
		TimerManager.removeForCase(r.c, r.cs.id);
		MessageQueueManager.cancelForCase(r.c, r.cs.id);
	}

	/**
	 * One open item for a single participant, one item to claim (or, for an assigned activity, to assign) for
	 * several, one to assign for none; one open item each with task_actor, task_num_value items with task_num.
	 */
	private void createWorkItems(Run r, BPMHumenActivity a) throws Exception {
		List<User> users = Dispatcher.getUserList2(getDomain(), PartyManager.getPartyManager(getDomain()),
				RoleManager.getTaskManager(getTaskManager()), a, r.cs, r.p, "WorkItem.Do");
		StringBuilder all = new StringBuilder();
		for (User u : users)
			all.append(all.length() > 0 ? ";" : "").append(u.getId());
		String owner = all.length() == 0 ? null : all.toString();
		List<Object[]> items = new ArrayList<Object[]>();
		if (a.isTask_actor() && !users.isEmpty())
			for (User u : users)
				items.add(new Object[] { WorkItem.OPEN, u.getId(), u.getId() });
		else
			for (int i = 0; i < (a.isTask_num() && a.getTask_num_value() > 1 ? a.getTask_num_value() : 1); i++)
				items.add(users.size() == 1 ? new Object[] { WorkItem.OPEN, owner, owner } : new Object[] {
						users.isEmpty() || a.isAssign() ? WorkItem.TO_ASSIGN : WorkItem.TO_CLAIM, null, owner });
		for (Object[] it : items) {
			WorkitemInfo wi = new WorkitemInfo();
			wi.setId(Db.nextId(r.c));
			wi.setEngineDomain(getDomain());
			wi.setCaseId(r.cs.id);
			wi.setProcessId(r.cs.processId);
			wi.setProcessIndex(r.cs.processIndex);
			wi.setProcessName(r.cs.processName);
			wi.setProcessType(r.cs.processType);
			wi.setActivityId(a.getId());
			wi.setName(a.getName());
			wi.setState((Integer) it[0]);
			wi.setPerformer((String) it[1]);
			wi.setOwner((String) it[2]);
			wi.setCreateDate(new Date());
			Db.exec(r.c, "insert into JW_WORKITEM (ID, ENGINEDOMAIN, CASEID, PROCESSID, PROCESSINDEX, PROCESSNAME, PROCESSTYPE,"
					+ " ACTIVITYID, NAME, STATE, PERFORMER, OWNER, CREATEDATE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					wi.getId(), getDomain(), wi.getCaseId(), wi.getProcessId(), wi.getProcessIndex(), wi.getProcessName(),
					wi.getProcessType(), wi.getActivityId(), wi.getName(), wi.getState(), wi.getPerformer(), wi.getOwner(),
					wi.getCreateDate());
			if (a.getDeadline() > 0)
				TimerManager.add(r.c, "Deadline_" + wi.getId(), "Deadline", getDomain(), r.cs.id, r.cs.processId, a.getId(),
						wi.getId(), a.getDeadline());
			r.event(RunEvent.WORKITEM_CREATE, wi);
		}
	}

	private BPMCase live(Connection c, int caseId, boolean runningOnly) throws Exception {
		BPMCase cs = caseManager.load(c, caseId);
		if (cs == null || cs.state != BPMCase.RUNNING && (runningOnly || cs.state != BPMCase.SUSPENDED))
			throw new BPMException("流程实例不存在或不在运行中：" + caseId);
		return cs;
	}

	public int runCase(final String userId, final String processId, String appId, final Map datas, final String startNodeId,
			final String transitionId, boolean reserved) {
		return db(c -> {
			BPMProcess p = (BPMProcess) pdm.getProcessInReady(userId, processId);
			if (p == null)
				throw new BPMException("没有可执行的流程模板：" + processId);
			BPMAbstractNode start = Db.blank(startNodeId) ? p.getStart() : p.getNode(startNodeId);
			if (start == null)
				throw new BPMException("流程模板 " + processId + " 中没有开始节点：" + startNodeId);
			BPMTransition via = Db.blank(transitionId) ? null : start.getDownTransitionById(transitionId);
			if (!Db.blank(transitionId) && via == null)
				throw new BPMException("节点 " + start.getName() + " 没有流转：" + transitionId);
			BPMCase cs = caseManager.create(c, p, userId, datas);
			Run r = new Run(c, cs, userId, "runCase");
			ProcessSessionEventBus.fire(new ProcessSessionEvent(ProcessSessionEvent.CASE_SESSION, start, cs), true);
			if (via == null)
				enter(r, start, null);
			else {
				r.log(start, null);
				enter(r, via.getTo(), via);
			}
			r.done();
			return cs.id;
		});
	}

	/** Finishes the work item; the last open item of its activity moves the case on. */
	public void finishWorkItem(final String userId, final int itemId, final String nodeId, final String transitionId, final Map datas) {
		db(c -> {
			Object[] row = Db.row(c, "select " + WorkItemManager.COLUMNS + " from JW_WORKITEM where ID = ?", itemId);
			WorkitemInfo wi = row == null ? null : WorkItemManager.item(row);
			if (wi == null || wi.getState() != WorkItem.OPEN && wi.getState() != WorkItem.TO_CLAIM && wi.getState() != WorkItem.TO_ASSIGN)
				throw new BPMException("WORKITEM_NOT_ACTIVE", "工作项不存在或不在待处理状态：" + itemId);
			BPMCase cs = live(c, wi.getCaseId(), true);
			Run r = new Run(c, cs, userId, "finishWorkItem");
			if (datas != null) {
				Map<String, Object> m = Db.readData(c, "item", itemId);
				for (Object o : datas.entrySet())
					m.put(String.valueOf(((Map.Entry) o).getKey()), ((Map.Entry) o).getValue());
				Db.writeData(c, "item", itemId, m);
				cs.dataMap.putAll(m);
				wi.setDataMap(m);
			}
			Db.exec(c, "update JW_WORKITEM set STATE = 2, FINISHER = ?, FINISHDATE = ?, TRANSITIONID = ? where ID = ?", userId,
					new Date(), Db.blank(nodeId) ? transitionId : nodeId, itemId);
			wi.setState(WorkItem.FINISHED);
			wi.setFinisher(userId);
			TimerManager.remove(c, "Deadline_" + itemId);
			r.lastItem = wi;
			r.event(RunEvent.WORKITEM_FINISH, wi);
			if (Db.toInt(Db.row(c, "select count(*) from JW_WORKITEM where CASEID = ? and ACTIVITYID = ? and STATE in (3, 6, 7, 8)",
					cs.id, wi.getActivityId())[0]) == 0) {
				cs.readyNodes.remove(wi.getActivityId());
				next(r, r.p.getNode(wi.getActivityId()), nodeId, transitionId);
			}
			r.done();
			return null;
		});
	}

	public void cancelWorkItem(final String userId, final int itemId) {
		db(c -> {
			Object[] row = Db.row(c, "select " + WorkItemManager.COLUMNS + " from JW_WORKITEM where ID = ? and STATE in (3, 6, 7, 8)", itemId);
			if (row == null)
				throw new BPMException("工作项不存在或已结束：" + itemId);
			WorkitemInfo wi = WorkItemManager.item(row);
			Run r = new Run(c, caseManager.load(c, wi.getCaseId()), userId, "cancelWorkItem");
			r.log(null, null);
			Db.exec(c, "update JW_WORKITEM set STATE = 1, FINISHER = ?, FINISHDATE = ? where ID = ?", userId, new Date(), itemId);
			wi.setState(WorkItem.CANCELLED);
			TimerManager.remove(c, "Deadline_" + itemId);
			r.event(RunEvent.WORKITEM_CANCEL, wi);
			r.done();
			return null;
		});
	}

	/** A Case timer moves the case on from its timer activity; a Deadline timer finishes the open work item. */
	public void fireTimer(Connection c, String jobType, int caseId, String nodeId, int itemId) throws Exception {
		if ("Deadline".equals(jobType)) {
			BPMCase cs = caseManager.load(c, caseId);
			BPMAbstractNode n = cs == null ? null : getProcess(cs.processIndex).getNode(nodeId);
			finishWorkItem("system", itemId, null, n instanceof BPMHumenActivity ? ((BPMHumenActivity) n).getDeadlineTransition() : null, null);
		} else
			resume(c, caseId, nodeId, null, "timer");
	}

	/** A message reached the case waiting at the receive activity. */
	public void receive(Connection c, int caseId, String nodeId, Map<String, Object> data) throws Exception {
		resume(c, caseId, nodeId, data, "message");
	}

	private void resume(Connection c, int caseId, String nodeId, Map<String, Object> data, String action) throws Exception {
		BPMCase cs = live(c, caseId, true);
		if (!cs.readyNodes.remove(nodeId))
			throw new BPMException("流程实例 " + caseId + " 不在节点 " + nodeId + " 等待。");
		Run r = new Run(c, cs, "system", action);
		if (data != null)
			cs.dataMap.putAll(data);
		next(r, r.p.getNode(nodeId), null, null);
		r.done();
	}

	public void cancelCase(final String userId, final int caseId) {
		db(c -> {
			Run r = new Run(c, live(c, caseId, false), userId, "cancelCase");
			r.log(null, null);
			withdraw(r);
			r.cs.readyNodes.clear();
			r.cs.state = BPMCase.CANCELLED;
			r.cs.endDate = new Date();
			r.event(RunEvent.CASE_CANCEL, null);
			r.done();
			return null;
		});
	}

	/** Suspends a running case with its open work items, or resumes a suspended one. */
	public void suspendCase(final String userId, final int caseId, final boolean suspend) {
		db(c -> {
			BPMCase cs = live(c, caseId, false);
			if (cs.state == (suspend ? BPMCase.SUSPENDED : BPMCase.RUNNING))
				throw new BPMException("流程实例已" + (suspend ? "挂起" : "在运行") + "：" + caseId);
			Run r = new Run(c, cs, userId, suspend ? "suspendCase" : "resumeCase");
			r.log(null, null);
			if (suspend)
				Db.exec(c, "update JW_WORKITEM set PRESTATE = STATE, STATE = 6 where CASEID = ? and STATE in (3, 7, 8)", caseId);
			else
				Db.exec(c, "update JW_WORKITEM set STATE = PRESTATE where CASEID = ? and STATE = 6", caseId);
			cs.state = suspend ? BPMCase.SUSPENDED : BPMCase.RUNNING;
			r.done();
			return null;
		});
	}

	public CaseInfo getCaseInfo(String userId, final int caseId) {
		List<CaseInfo> list = cases(new Db.Where().add("ID = ?", caseId), 0, 0);
		return list.isEmpty() ? null : list.get(0);
	}

	public List getCaseList(String userId, String processType, String processId, String processName, String readyNodeId,
			String startUser, String startDate, String endDate, int state, int begin, int end) {
		return cases(filter(processType, processId, processName, readyNodeId, startUser, startDate, endDate).raw(
				state == 0 ? "STATE in (1, 3)" : "STATE = " + state), begin, end);
	}

	public List getHistoryCaseList(String userId, String processType, String processId, String processName, String readyNodeId,
			String startUser, String startDate, String endDate, int state, int begin, int end) {
		return cases(filter(processType, processId, processName, readyNodeId, startUser, startDate, endDate).raw(
				state == 0 ? "STATE in (2, 4)" : "STATE = " + state), begin, end);
	}

	private Db.Where filter(String processType, String processId, String processName, String readyNodeId, String startUser,
			String startDate, String endDate) {
		return new Db.Where().add("PROCESSTYPE = ?", processType).add("PROCESSID = ?", processId).add("PROCESSNAME like ?",
				Db.blank(processName) ? null : "%" + processName.trim() + "%").user("READYNODES", readyNodeId).add("STARTUSER = ?",
				startUser).add("STARTDATE >= ?", Db.date(startDate, false)).add("STARTDATE <= ?", Db.date(endDate, true));
	}

	private List<CaseInfo> cases(final Db.Where w, int begin, int end) {
		w.add("ENGINEDOMAIN = ?", getDomain());
		List<CaseInfo> list = new ArrayList<CaseInfo>();
		for (Object[] r : db(c -> Db.rows(c, "select ID, PROCESSID, PROCESSNAME, STATE, STARTUSER, STARTDATE, ENDDATE from JW_CASE"
				+ w.sql + " order by ID desc", w.args.toArray())))
			list.add(new CaseInfo(r));
		return Db.page(list, begin, end);
	}

	public BPMProcess getCaseProcess(final int caseId) {
		BPMCase cs = db(c -> caseManager.load(c, caseId));
		return cs == null ? null : getProcess(cs.processIndex);
	}

	public Object getCaseData(int caseId, String name, BPMCase theCase) {
		return getCaseDataMap(caseId, theCase).get(name);
	}

	public Map getCaseDataMap(final int caseId, BPMCase theCase) {
		if (theCase != null)
			return theCase.getDataMap();
		BPMCase cs = db(c -> caseManager.load(c, caseId));
		if (cs == null)
			throw new BPMException("流程实例不存在：" + caseId);
		return cs.dataMap;
	}

	public void setCaseData(final int caseId, final String name, final Object value, BPMCase theCase) {
		final int id = theCase != null ? theCase.id : caseId;
		if (theCase != null)
			theCase.dataMap.put(name, value);
		db(c -> {
			if (Db.row(c, "select ID from JW_CASE where ID = ?", id) == null)
				throw new BPMException("流程实例不存在：" + id);
			Db.writeValue(c, "case", id, name, value);
			return null;
		});
	}

	public List getCanSkipNodeList(int caseId, boolean statuses, boolean activities) {
		BPMProcess p = getCaseProcess(caseId);
		List<NodeInfo> list = new ArrayList<NodeInfo>();
		if (p != null)
			for (List<?> nodes : new List<?>[] { statuses ? p.getStatusesList() : new ArrayList<Object>(),
					activities ? p.getActivitiesList() : new ArrayList<Object>() })
				for (Object n : nodes)
					list.add(new NodeInfo(((BPMAbstractNode) n).getId(), ((BPMAbstractNode) n).getName()));
		return list;
	}

	public void setCaseReadyNode(final String userId, final int caseId, final String nodeId) {
		db(c -> {
			Run r = new Run(c, live(c, caseId, true), userId, "setCaseReadyNode");
			BPMAbstractNode n = r.p.getNode(nodeId);
			if (n == null)
				throw new BPMException("流程 " + r.p.getId() + " 中没有节点：" + nodeId);
			withdraw(r);
			r.cs.readyNodes.clear();
			enter(r, n, null);
			r.done();
			return null;
		});
	}

	public void reRunCase(final String userId, final int caseId, final String nodeId) {
		db(c -> {
			BPMCase cs = caseManager.load(c, caseId);
			if (cs == null)
				throw new BPMException("流程实例不存在：" + caseId);
			if (cs instanceof CaseManager.HistoryCase) {
				BPMCase running = new BPMCase(this);
				running.id = cs.id;
				running.processId = cs.processId;
				running.processName = cs.processName;
				running.processType = cs.processType;
				running.processIndex = cs.processIndex;
				running.startUser = cs.startUser;
				running.dataMap.putAll(cs.dataMap);
				cs = running;
			}
			cs.state = BPMCase.RUNNING;
			Run r = new Run(c, cs, userId, "reRunCase");
			BPMAbstractNode n = Db.blank(nodeId) ? r.p.getStart() : r.p.getNode(nodeId);
			if (n == null)
				throw new BPMException("流程 " + r.p.getId() + " 中没有节点：" + nodeId);
			withdraw(r);
			cs.readyNodes.clear();
			ProcessSessionEventBus.fire(new ProcessSessionEvent(ProcessSessionEvent.CASE_SESSION, n, cs), true);
			enter(r, n, null);
			r.done();
			return null;
		});
	}

	public void replaceCaseProcess(final String userId, final int caseId, final String processId) {
		db(c -> {
			BPMProcess np = (BPMProcess) pdm.getProcessInReady(userId, processId);
			if (np == null)
				throw new BPMException("没有可执行的流程模板：" + processId);
			Run r = new Run(c, live(c, caseId, false), userId, "replaceCaseProcess");
			for (String n : r.cs.readyNodes)
				if (np.getNode(n) == null)
					throw new BPMException("流程模板 " + processId + " 中没有流程实例所在的节点：" + n);
			r.log(null, null);
			r.cs.processId = np.getId();
			r.cs.processName = np.getName();
			r.cs.processType = np.getType();
			r.cs.processIndex = np.getIndex();
			Db.exec(c, "update JW_WORKITEM set PROCESSID = ?, PROCESSINDEX = ?, PROCESSNAME = ?, PROCESSTYPE = ? where CASEID = ?"
					+ " and STATE in (3, 6, 7, 8)", np.getId(), np.getIndex(), np.getName(), np.getType(), caseId);
			r.done();
			return null;
		});
	}

	List<CaseLog> caseLogs(final int caseId) {
		List<CaseLog> logs = new ArrayList<CaseLog>();
		Map<Integer, CaseLog> byId = new HashMap<Integer, CaseLog>();
		for (Object[] r : db(c -> Db.rows(c, "select LOGID, ACTION, USERID, NODEID, NODENAME, TRANSITIONID, LOGDATE from JW_CASELOG"
				+ " where CASEID = ? order by ID", caseId))) {
			CaseLog log = byId.get(Db.toInt(r[0]));
			if (log == null) {
				byId.put(Db.toInt(r[0]), log = new CaseLog((String) r[1], (String) r[2], (Date) r[6]));
				logs.add(log);
			}
			if (r[3] != null)
				log.getDetailLogList().add(new CaseDetailLog((String) r[3], (String) r[4], (String) r[5], (Date) r[6]));
		}
		return logs;
	}

	Map nodeData(final int caseId, final String activityId) {
		return db(c -> {
			Object[] r = Db.row(c, "select max(ID) from JW_WORKITEM where CASEID = ? and ACTIVITYID = ? and STATE = 2", caseId, activityId);
			return r == null || r[0] == null ? new HashMap<String, Object>() : Db.readData(c, "item", Db.toInt(r[0]));
		});
	}

	List<BPMProcess> runningProcesses(String processType) {
		List<BPMProcess> list = new ArrayList<BPMProcess>();
		for (Object[] r : db(c -> Db.rows(c, "select distinct PROCESSINDEX from JW_CASE where ENGINEDOMAIN = ? and STATE in (1, 3)"
				+ " order by PROCESSINDEX", getDomain()))) {
			BPMProcess p = getProcess(Db.toInt(r[0]));
			if (p != null && (Db.blank(processType) || processType.equals(p.getType())))
				list.add(p);
		}
		return list;
	}

	void removeRunningProcess(final int processIndex) {
		for (Object[] r : db(c -> Db.rows(c, "select ID from JW_CASE where ENGINEDOMAIN = ? and PROCESSINDEX = ? and STATE in (1, 3)",
				getDomain(), processIndex)))
			cancelCase("system", Db.toInt(r[0]));
	}

	/** On a domain's first start, its definitions come from ENGINE_HOME/&lt;domain&gt;/dev and /ready (*.xml). */
	public void importProcessFiles() {
		if (Db.toInt(db(c -> Db.row(c, "select count(*) from JW_PROCESS where ENGINEDOMAIN = ?", getDomain()))[0]) > 0)
			return;
		for (String stage : new String[] { "dev", "ready" }) {
			File[] files = new File(EngineConfig.getEngineHome(), getDomain() + "/" + stage).listFiles();
			if (files != null)
				for (File f : files)
					if (f.getName().endsWith(".xml"))
						try {
							SAXReader reader = new SAXReader(false);
							reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							for (Object p : BPMProcess.fromXML(reader.read(f)))
								pdm.store((BPMProcess) p, stage);
						} catch (BPMException e) {
							throw e;
						} catch (Exception e) {
							throw new BPMException("读取流程模板文件失败：" + f, e);
						}
		}
	}
}
