// Stand-in for the joinwork BPM engine (outside code): the work items (JW_WORKITEM) of the engine domains that use one work item manager of task.config.
package net.joinwork.bpm.engine.wapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.role.RoleManager;
import net.joinwork.bpm.task.Dispatcher;
import net.joinwork.bpm.task.WorkitemDataUtil;
import net.joinwork.bpm.task.WorkitemInfo;
import net.joinwork.bpm.util.DomainConfig;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.TaskConfig;

/**
 * Lists take: the caller's id, names (like), a process type (or process id), a process name (like), case id (0: any),
 * activity id, a user among the performers / candidate owners, the finisher, creation dates (yyyy-MM-dd[ HH:mm[:ss]]),
 * a state (0: any open state, or for history lists any finished state), an order ("order by dao.&lt;property&gt; [asc|desc]"),
 * and the range [begin, end) (an end not above begin: to the end).
 */
public class WorkItemManager {
	public static final String COLUMNS = "ID, ENGINEDOMAIN, CASEID, PROCESSID, PROCESSINDEX, PROCESSNAME, PROCESSTYPE, ACTIVITYID, NAME,"
			+ " STATE, PRESTATE, PERFORMER, OWNER, DELEGATER, ENTRUSTER, FINISHER, CREATEDATE, FINISHDATE, TRANSITIONID";
	private static final Pattern ORDER = Pattern.compile("\\s*order\\s+by\\s+(?:\\w+\\.)?(\\w+)(\\s+(?i:asc|desc))?\\s*", Pattern.CASE_INSENSITIVE);
	private static final String[] ORDER_COLUMNS = { "id", "ID", "createDate", "CREATEDATE", "createDate2", "CREATEDATE", "state",
			"STATE", "name", "NAME", "caseId", "CASEID", "finishDate", "FINISHDATE" };
	private final TaskConfig task;

	public WorkItemManager(TaskConfig task) {
		this.task = task;
	}

	public static WorkitemInfo item(Object[] r) {
		WorkitemInfo w = new WorkitemInfo();
		w.setId(Db.toInt(r[0]));
		w.setEngineDomain((String) r[1]);
		w.setCaseId(Db.toInt(r[2]));
		w.setProcessId((String) r[3]);
		w.setProcessIndex(Db.toInt(r[4]));
		w.setProcessName((String) r[5]);
		w.setProcessType((String) r[6]);
		w.setActivityId((String) r[7]);
		w.setName((String) r[8]);
		w.setState(Db.toInt(r[9]));
		w.setPreState(Db.toInt(r[10]));
		w.setPerformer((String) r[11]);
		w.setOwner((String) r[12]);
		w.setDelegater((String) r[13]);
		w.setEntruster((String) r[14]);
		w.setFinisher((String) r[15]);
		w.setCreateDate((Date) r[16]);
		w.setFinishDate((Date) r[17]);
		w.setTransitionId((String) r[18]);
		return w;
	}

	/** The item with its own data. */
	public WorkItem getWorkItemInfo(String userId, final int id) {
		return Db.run(task.getDatabase(), c -> {
			Object[] r = Db.row(c, "select " + COLUMNS + " from JW_WORKITEM where ID = ?", id);
			if (r == null)
				throw new BPMException("工作项不存在：" + id);
			WorkitemInfo w = item(r);
			w.setDataMap(Db.readData(c, "item", id));
			return w;
		});
	}

	private ProcessEngineImpl engine(WorkItem wi) {
		String domain = wi instanceof WorkitemInfo ? ((WorkitemInfo) wi).getEngineDomain() : null;
		return (ProcessEngineImpl) WAPIFactory.getProcessEngine(domain != null ? domain : WorkitemDataUtil.engineDomainHolder.get());
	}

	private void update(String sql, Object... args) {
		Db.run(task.getDatabase(), c -> Db.exec(c, sql, args));
	}

	/** A user among the candidate owners takes an item to claim (or to assign). */
	public void claimWorkItem(String userId, WorkItem wi) {
		if (wi.getState() != WorkItem.TO_CLAIM && wi.getState() != WorkItem.TO_ASSIGN)
			throw new BPMException("工作项不在待认领状态：" + wi.getId());
		if (!WorkitemDataUtil.userInString(userId, wi.getOwner()))
			throw new BPMException("用户 " + userId + " 不是工作项 " + wi.getId() + " 的候选人。");
		update("update JW_WORKITEM set STATE = 7, PERFORMER = ?, OWNER = ? where ID = ? and STATE in (3, 8)", userId, wi.getOwner(), wi.getId());
	}

	/** The caller gives an item to assign (or to claim) to one of its candidate owners. */
	public void assignWorkItem(String userId, WorkItem wi, String performer) {
		if (wi.getState() != WorkItem.TO_ASSIGN && wi.getState() != WorkItem.TO_CLAIM)
			throw new BPMException("工作项不在待分派状态：" + wi.getId());
		if (!WorkitemDataUtil.userInString(performer, wi.getOwner()))
			throw new BPMException("用户 " + performer + " 不是工作项 " + wi.getId() + " 的候选人。");
		update("update JW_WORKITEM set STATE = 7, PERFORMER = ?, OWNER = ?, DELEGATER = ? where ID = ? and STATE in (3, 8)", performer,
				wi.getOwner(), userId, wi.getId());
	}

	/** Sets the given (non-null; empty clears) users of an unfinished item; a performer opens it, removing the performer of an open item puts it back to claim (or to assign without owners). */
	public void replaceUser(String userId, int id, String performer, String owner, String delegater, String entruster) {
		WorkitemInfo w = (WorkitemInfo) getWorkItemInfo(userId, id);
		if (w.getState() != WorkItem.OPEN && w.getState() != WorkItem.TO_CLAIM && w.getState() != WorkItem.TO_ASSIGN
				&& w.getState() != WorkItem.SUSPENDED)
			throw new BPMException("工作项已结束：" + id);
		if (performer != null)
			w.setPerformer(Db.blank(performer) ? null : performer);
		if (owner != null)
			w.setOwner(Db.blank(owner) ? null : owner);
		if (delegater != null)
			w.setDelegater(Db.blank(delegater) ? null : delegater);
		if (entruster != null)
			w.setEntruster(Db.blank(entruster) ? null : entruster);
		int state = w.getState();
		if (state != WorkItem.SUSPENDED)
			state = w.getPerformer() != null ? WorkItem.OPEN : state != WorkItem.OPEN ? state : w.getOwner() != null ? WorkItem.TO_CLAIM
					: WorkItem.TO_ASSIGN;
		update("update JW_WORKITEM set PERFORMER = ?, OWNER = ?, DELEGATER = ?, ENTRUSTER = ?, STATE = ? where ID = ?", w.getPerformer(),
				w.getOwner(), w.getDelegater(), w.getEntruster(), state, id);
	}

	public void suspendWorkItem(String userId, int id, boolean suspend) {
		if (suspend)
			update("update JW_WORKITEM set PRESTATE = STATE, STATE = 6 where ID = ? and STATE in (3, 7, 8)", id);
		else
			update("update JW_WORKITEM set STATE = PRESTATE where ID = ? and STATE = 6", id);
	}

	public void cancelWorkItem(String userId, int id) {
		engine(getWorkItemInfo(userId, id)).cancelWorkItem(userId, id);
	}

	public void finishWorkItem(String userId, WorkItem wi, String nodeId, String transitionId, Map datas, BPMCase theCase) {
		engine(wi).finishWorkItem(userId, wi.getId(), nodeId, transitionId, datas);
	}

	/** Finishes the item, moving its case to the node when one is given, else along the transition (or the first that holds). */
	public void finishWorkItem(String userId, int id, String nodeId, String transitionId, Map datas, BPMCase theCase) {
		finishWorkItem(userId, getWorkItemInfo(userId, id), nodeId, transitionId, datas, theCase);
	}

	/** The users (User) who may claim the item, from its activity's participants. */
	public List getCandidateList(String userId, int id) {
		WorkitemInfo w = (WorkitemInfo) getWorkItemInfo(userId, id);
		ProcessEngineImpl e = engine(w);
		BPMCase cs = e.getCaseManager().getCase(w.getCaseId());
		return Dispatcher.getUserList2(e.getDomain(), PartyManager.getPartyManager(e.getDomain()), RoleManager.getTaskManager(task
				.getId()), w.getHumenActivity(), cs, e.getProcess(w.getProcessIndex()), "WorkItem.Claim");
	}

	/** Copies of the start and return form fields of the item's activity. */
	public FormDatas getFormDatas(int id) {
		BPMHumenActivity a = ((WorkitemInfo) getWorkItemInfo(null, id)).getHumenActivity();
		FormDatas f = a.getStartFormdatas().cloneObject();
		f.addAll(a.getReturnFormdatas().cloneObject());
		return f;
	}

	/** The item's data, over the case's data when withCase. */
	public Map getItemDataMap(final int id, boolean withCase, BPMCase theCase) {
		WorkItem w = getWorkItemInfo(null, id);
		Map m = new HashMap();
		if (withCase)
			m.putAll(engine(w).getCaseDataMap(w.getCaseId(), theCase));
		m.putAll(w.getDataMap());
		return m;
	}

	public void setItemDataMap(final WorkItem wi, final Map data, BPMCase theCase) {
		Db.run(task.getDatabase(), c -> {
			Db.writeData(c, "item", wi.getId(), data);
			return null;
		});
		if (wi instanceof WorkitemInfo)
			((WorkitemInfo) wi).setDataMap(data);
	}

	public List getWorkItemList(String userId, String name, String processType, String processName, int caseId, String activityId,
			String performer, String owner, String startDate, String endDate, int state, int level, int begin, int end) {
		return getWorkItemList(userId, name, processType, processName, caseId, activityId, performer, owner, startDate, endDate, state,
				level, null, begin, end);
	}

	/** Open items (state 0: to assign, suspended, open, to claim). */
	public List getWorkItemList(String userId, String name, String processType, String processName, int caseId, String activityId,
			String performer, String owner, String startDate, String endDate, int state, int level, String orderBy, int begin, int end) {
		return list(filter(name, processType, processName, caseId, activityId, startDate, endDate).user("PERFORMER", performer).user(
				"OWNER", owner).raw(state == 0 ? "STATE in (3, 6, 7, 8)" : "STATE = " + state), orderBy, begin, end);
	}

	/** Items the user may claim or be assigned (to claim, to assign) as a candidate owner. */
	public List getPublicWorkItemList(String userId, String processType, String processName, int caseId, String activityId,
			String startDate, String endDate, String orderBy, int begin, int end) {
		return list(filter(null, processType, processName, caseId, activityId, startDate, endDate).user("OWNER", userId).raw(
				"STATE in (3, 8)"), orderBy, begin, end);
	}

	/** Finished (state 0: finished and cancelled) items. */
	public List getHistoryWorkitemList(String userId, String performer, String finisher, String owner, String processType,
			String processName, int caseId, String activityId, String name, String processId, String startDate, String endDate,
			int state, int begin, int end) {
		return list(filter(name, processType, processName, caseId, activityId, startDate, endDate).user("PERFORMER", performer).user(
				"OWNER", owner).add("FINISHER = ?", finisher).add("PROCESSID = ?", processId).raw(
				state == 0 ? "STATE in (1, 2)" : "STATE = " + state), null, begin, end);
	}

	private Db.Where filter(String name, String processType, String processName, int caseId, String activityId, String startDate,
			String endDate) {
		Db.Where w = new Db.Where().add("NAME like ?", Db.blank(name) ? null : "%" + name.trim() + "%").add(
				"(PROCESSTYPE = ? or PROCESSID = ?)", processType).add("PROCESSNAME like ?",
				Db.blank(processName) ? null : "%" + processName.trim() + "%").add("CASEID = ?", caseId).add("ACTIVITYID = ?", activityId)
				.add("CREATEDATE >= ?", Db.date(startDate, false)).add("CREATEDATE <= ?", Db.date(endDate, true));
		StringBuilder domains = new StringBuilder();
		for (DomainConfig d : EngineConfig.getDomainList())
			if (task.getId().equals(d.getTask())) {
				domains.append(domains.length() > 0 ? ", ?" : "?");
				w.args.add(d.getId());
			}
		return w.raw(domains.length() == 0 ? "1 = 0" : "ENGINEDOMAIN in (" + domains + ")");
	}

	private List<WorkItem> list(final Db.Where w, String orderBy, int begin, int end) {
		String order = " order by ID";
		if (!Db.blank(orderBy)) {
			Matcher m = ORDER.matcher(orderBy);
			order = null;
			for (int i = 0; m.matches() && i < ORDER_COLUMNS.length; i += 2)
				if (ORDER_COLUMNS[i].equals(m.group(1)))
					order = " order by " + ORDER_COLUMNS[i + 1] + (m.group(2) == null ? "" : m.group(2)) + ", ID";
			if (order == null)
				throw new BPMException("不支持的排序：" + orderBy);
		}
		final String sql = "select " + COLUMNS + " from JW_WORKITEM" + w.sql + order;
		List<WorkItem> list = new ArrayList<WorkItem>();
		for (Object[] r : Db.run(task.getDatabase(), c -> Db.rows(c, sql, w.args.toArray())))
			list.add(item(r));
		return Db.page(list, begin, end);
	}
}
