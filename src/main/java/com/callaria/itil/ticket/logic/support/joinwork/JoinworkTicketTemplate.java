/*
 * Adapts ticket operations to the Joinwork BPM engine: suspending, resuming and cancelling process
 * cases, querying a user's own, pooled and participated tasks, reading and writing case variables,
 * reassigning tasks, and listing a process's statuses and actors. Most engine calls run inside
 * doJoinwork, which binds a connection from the shared static data source when none is bound and
 * closes it afterwards, so nested calls reuse the outer connection. Case operations set a
 * TicketContext around the engine call, clear it in finally, then emit the queued executions in
 * the background. Query methods fetch raw WorkItems, optionally filter them through matchVar, and
 * wrap each in a JoinworkTask.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.common.util.ExecutionQueue;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTicketContext;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.logic.TicketConstants;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.CaseManager;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;
import net.joinwork.bpm.task.WorkitemDataUtil;
import net.joinwork.bpm.task.WorkitemInfo;
import net.joinwork.bpm.util.DatabaseUtil;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.StringUtils;

public class JoinworkTicketTemplate implements TicketTemplate, TicketConstants {
	/**
	 * Static, so setDataSource on any instance replaces the source for every instance; it must
	 * have been set before doJoinwork needs to open a connection.
	 */
	private static DataSource ds;

	public void setDataSource(DataSource dataSource) {
		ds = dataSource;
	}

	/**
	 * Protected accessors over EngineFactory, so a subclass can supply other engine objects.
	 */
	protected ProcessEngine getProcessEngine() {
		return EngineFactory.getEngine();
	}

	protected WorkItemManager getTaskManager() {
		return EngineFactory.getTaskManager();
	}

	protected ProcessDefManager getPdm() {
		return EngineFactory.getPdm();
	}

	/**
	 * Yields an empty string rather than null when no user is logged in; the engine calls below
	 * pass it as the acting user.
	 */
	public static String currentUserId() {
		UserBean user = AppContextMgr.getCurrentUser();
		return user == null ? "" : user.getId();
	}

	/**
	 * Counts by building the full converted list, so it costs as much as the matching find method.
	 */
	public int countPooledTasks(String userId, String ticketType) {
		return findPooledTasks(userId, ticketType).size();
	}

	public int countTasks(String userId, String ticketType) {
		return findTasks(userId, ticketType).size();
	}

	/**
	 * Body run by doJoinwork; any exception it throws reaches the caller wrapped in a
	 * TicketException.
	 */
	public interface JoinworkCallback {
		public Object doInJoinwork() throws Exception;
	}

	/**
	 * Performs the same suspend call as suspendProcessInstance, so the case is kept in the engine.
	 * A non-numeric processId throws NumberFormatException, which doJoinwork wraps.
	 */
	public void deleteProcessInstanceLogically(final String processId, final Ticket ticket) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				CaseManager cm = ((ProcessEngineImpl) getProcessEngine()).getCaseManager();
				BPMCase bc = cm.getCase(pid);

				try {
					if (bc != null) {
						// The context is set only for the engine call and is cleared in finally,
						// so it never stays set after this method, even when the engine throws.
						TicketContext.setCurrentContext(new JoinworkTicketContext(ticket, bc, null));
						getProcessEngine().suspendCase(currentUserId(), pid, true);
					}
					// Runs even when no case was found, emitting whatever is queued for the
					// current status.
					ExecutionQueue.emitInBackground(ExecutionQueue.currentQueueStatus());
				} finally {
					TicketContext.clearCurrentContext();
				}
				return null;
			}
		});
	}

	/**
	 * Cancels the case through the engine instead of suspending it; the rest mirrors the logical
	 * delete.
	 */
	public void deleteProcessInstancePhysically(final String processId, final Ticket ticket) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				CaseManager cm = ((ProcessEngineImpl) getProcessEngine()).getCaseManager();
				BPMCase bc = cm.getCase(pid);

				try {
					if (bc != null) {
						TicketContext.setCurrentContext(new JoinworkTicketContext(ticket, bc, null));
						getProcessEngine().cancelCase(currentUserId(), pid);
					}
					ExecutionQueue.emitInBackground(ExecutionQueue.currentQueueStatus());
				} finally {
					TicketContext.clearCurrentContext();
				}
				return null;
			}
		});
	}

	/**
	 * Resuming is the same suspendCase call with the flag false.
	 */
	public void resumeProcessInstance(final String processId, final Ticket ticket) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				CaseManager cm = ((ProcessEngineImpl) getProcessEngine()).getCaseManager();
				BPMCase bc = cm.getCase(pid);

				try {
					if (bc != null) {
						TicketContext.setCurrentContext(new JoinworkTicketContext(ticket, bc, null));
						getProcessEngine().suspendCase(currentUserId(), pid, false);
					}
					ExecutionQueue.emitInBackground(ExecutionQueue.currentQueueStatus());
				} finally {
					TicketContext.clearCurrentContext();
				}
				return null;
			}
		});
	}

	public void suspendProcessInstance(final String processId, final Ticket ticket) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				CaseManager cm = ((ProcessEngineImpl) getProcessEngine()).getCaseManager();
				BPMCase bc = cm.getCase(pid);

				try {
					if (bc != null) {
						TicketContext.setCurrentContext(new JoinworkTicketContext(ticket, bc, null));
						getProcessEngine().suspendCase(currentUserId(), pid, true);
					}
					ExecutionQueue.emitInBackground(ExecutionQueue.currentQueueStatus());
				} finally {
					TicketContext.clearCurrentContext();
				}
				return null;
			}
		});
	}

	/**
	 * Keeps the input order; the result is a raw List of JoinworkTask objects.
	 */
	private List convertTasks(Collection<WorkItem> joinworkTasks) {
		List l = new ArrayList(joinworkTasks.size());
		Iterator<WorkItem> i = joinworkTasks.iterator();
		while (i.hasNext()) {
			JoinworkTask task = new JoinworkTask(i.next());
			l.add(task);
		}
		return l;
	}

	public List findParticipatedTasks(String userId, String ticketType) {
		return convertTasks(findParticipatedTasks2(userId, ticketType));
	}

    /**
     * vars must not be null, and a missing "ticketType" key passes null as the type to the engine
     * query.
     */
    public List findParticipatedTasks(String userId, Map vars) {
        String ticketType = (String) vars.get("ticketType");
		List<WorkItem> wis = this.findParticipatedTasks2(userId, ticketType);
        return convertTasks(this.filterUnmatched(wis, vars));
    }

	/**
	 * Finds history items the user took part in, then collects every work item of each such case.
	 * Keying by item id removes repeats: if the user handled items 5 and 6 of case 10, which holds
	 * items 5, 6 and 7, the result holds 5, 6 and 7 once each, in HashMap order.
	 */
	private List<WorkItem> findParticipatedTasks2(final String userId, final String ticketType) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				List l = getTaskManager().getHistoryWorkitemList(currentUserId(), "", userId, "", ticketType, "", 0, "", "", "", null, null, 0, 0,
						2147483547);
				Map tasks = new HashMap();
				int n = l.size();
				for (int i = 0; i < n; i++) {
					WorkItem wi = (WorkItem) l.get(i);
					List wi4case = getTaskManager().getWorkItemList("", "", null, null, wi.getCaseId(), null, "", "", null, null, 0, 0, 0,
							2147483547);
					int jn = wi4case.size();
					for (int jj = 0; jj < jn; jj++) {
						// Reassigning wi does not disturb the outer loop, which reads its next
						// item from l afresh.
						wi = (WorkItem) wi4case.get(jj);
						tasks.put(wi.getId(), wi);
					}
				}
				return new ArrayList(tasks.values());
			}
		});
	}

	public List findPooledTasks(String userId, String ticketType) {
		return convertTasks(findPooledTasks2(userId, ticketType));
	}

	public List findPooledTasks(String userId, Map vars) {
		String ticketType = (String) vars.get("ticketType");
		List<WorkItem> tasks = this.filterUnmatched(findPooledTasks2(userId, ticketType), vars);
		return convertTasks(tasks);
	}

	/**
	 * Pooled items visible to the user for the type, newest first by createDate2.
	 */
	private List<WorkItem> findPooledTasks2(final String userId, final String ticketType) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				return getTaskManager().getPublicWorkItemList(userId, ticketType, null, 0, null, null, null, "order by dao.createDate2 desc", 0,
						2147483547);
			}
		});
	}

	/**
	 * Passes caseId 0, so only each item's own data is compared, never the case data.
	 */
	protected List<WorkItem> filterUnmatched(List<WorkItem> workItems, Map vars) {
		List tasks = new ArrayList();
		int n = workItems.size();
		for (int i = 0; i < n; i++) {
			WorkItem wi = workItems.get(i);
			if (matchVar(vars, 0, wi.getId()))
				tasks.add(wi);
		}
		return tasks;
	}

	/**
	 * Null or empty vars, or vars holding only "ticketType", match everything. Otherwise case data
	 * is loaded first and item data second, so an item value overrides a case value under the same
	 * key. When called outside an open connection, each call opens and releases its own.
	 */
	protected boolean matchVar(final Map vars, final int caseId, final int itemId) {
		return (Boolean) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				if (vars == null || vars.size() == 0)
					return true;
				else if (vars.size() == 1 && vars.containsKey("ticketType"))
					return true;

				Map processData = new HashMap();
				if (caseId > 0) {
					processData.putAll(getProcessEngine().getCaseDataMap(caseId, null));
				}
				if (itemId > 0) {
					processData.putAll(getTaskManager().getItemDataMap(itemId, false, null));
				}

				Iterator<Map.Entry> i = vars.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry<String, Object> e = i.next();
					// Keys missing from the process data are ignored. A present key must be equal
					// under equals: with vars {priority: "1"}, data {priority: "2"} fails, data
					// without priority passes, and Integer 1 never equals String "1".
					if (processData.containsKey(e.getKey())) {
						Object procVal = processData.get(e.getKey());
						// A null process value matches only a null expected value.
						if (procVal == null) {
							if (e.getValue() != null)
								return false;
						} else if (!procVal.equals(e.getValue())) {
							return false;
						}
					}
				}

				return true;
			}
		});
	}

	/**
	 * All work items of one case, newest first, already wrapped as tasks.
	 */
	public List findTasks(String processId) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				List l = getTaskManager().getWorkItemList(currentUserId(), "", "", "", pid, "", "", "", null, null, 0, 0, "order by dao.createDate2 desc", 0,
						2147483547);
				return convertTasks(l);
			}
		});
	}

	public List findTasks(String userId, String ticketType) {
		return convertTasks(findTasks2(userId, ticketType));
	}

	public List findTasks(String userId, Map vars) {
		String ticketType = (String) vars.get("ticketType");
		List<WorkItem> tasks = findTasks2(userId, ticketType);
		return convertTasks(this.filterUnmatched(tasks, vars));
	}

	/**
	 * Three queries, one per state value, concatenated in this order; each part is newest first,
	 * but the combined list is not sorted as a whole.
	 */
	private List<WorkItem> findTasks2(String userId, String ticketType) {
		List tasks = new ArrayList();
		tasks.addAll(findTasks2(userId, ticketType, 7));
		tasks.addAll(findTasks2(userId, ticketType, 9));
		tasks.addAll(findTasks2(userId, ticketType, 4));
		return tasks;
	}

	private List<WorkItem> findTasks2(final String userId, final String ticketType, final int state) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				return getTaskManager().getWorkItemList(currentUserId(), "", ticketType, "", 0, "", userId, "", null, null, state, 0,
						"order by dao.createDate2 desc", 0, 2147483547);
			}
		});
	}

	/**
	 * Maps each node of the listed types to a status through TicketFacadeMgr, skipping blank
	 * results; the HashSet drops repeats, so the array has no defined order.
	 */
	public String[] getProcessAvailableStatus(String processName) {
		final HashSet statuses = new HashSet();
		loopProcessStatus(processName, new LoopProcessStatusCallback() {
			public boolean callback(int nodeType, String statusId, String statusName) {
				if (2 == nodeType || 4 == nodeType || 6 == nodeType || 9 == nodeType || 7 == nodeType) {
					String stat = TicketFacadeMgr.getStatusOfNode(statusName);
					if (StringUtils.isNotBlank(stat))
						statuses.add(stat);
				}
				// Always true, so every node is visited.
				return true;
			}
		});
		return (String[]) statuses.toArray(new String[0]);
	}

	private static interface LoopProcessStatusCallback {
		public boolean callback(int nodeType, String statusId, String statusName);
	}

	/**
	 * If loading the ready definition throws, the process is put back through setProcessInDevReady
	 * and loaded once more; a second failure ends in the outer catch as a TicketException.
	 */
	private static void loopProcessStatus(String processName, LoopProcessStatusCallback callback) {
		try {
			BPMProcess process = null;
			try {
				process = (BPMProcess) EngineFactory.getPdm().getProcessInReady(currentUserId(), processName);
			} catch (Exception e) {
				if (process == null)
					EngineFactory.getPdm().setProcessInDevReady(currentUserId(), processName, false);
				process = (BPMProcess) EngineFactory.getPdm().getProcessInReady(currentUserId(), processName);
			}
			// Activities are visited first, then statuses.
			List s = process.getActivitiesList();
			s.addAll(process.getStatusesList());

			Method method;
			Class[] nullClzArray = new Class[0];
			Object[] nullObjArray = new Object[0];
			int n = s.size();
			for (int i = 0; i < n; i++) {
				Object o = s.get(i);
				Class clz = o.getClass();
				// Node classes are read by reflection: each must have public no-argument
				// getBPMObjectType returning an Integer and getName and getId returning Strings,
				// or the resulting exception becomes a TicketException.
				method = clz.getMethod("getBPMObjectType", nullClzArray);
				int type = ((Integer) method.invoke(o, nullObjArray)).intValue();
				method = clz.getMethod("getName", nullClzArray);
				String statusName = (String) method.invoke(o, nullObjArray);
				method = clz.getMethod("getId", nullClzArray);
				String statusId = (String) method.invoke(o, nullObjArray);
				// A false return from the callback stops the walk early.
				if (!callback.callback(type, statusId, statusName))
					break;
			}
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	public Object getProcessVariable(final String processId, final String variableName) {
		return doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				return getProcessEngine().getCaseData(pid, variableName, null);
			}
		});

	}

	/**
	 * A null id yields null without touching the engine; a non-numeric id fails in parseInt.
	 */
	public Task loadTask(final String taskId) {
		return (Task) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				if (taskId == null)
					return null;
				int tid = Integer.parseInt(taskId);
				return new JoinworkTask(getTaskManager().getWorkItemInfo("", tid));
			}
		});
	}

	public void setProcessVariable(final String processId, final String variableName, final Object value) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				int pid = Integer.parseInt(processId);
				getProcessEngine().setCaseData(pid, variableName, value, null);
				return null;
			}
		});
	}

	/**
	 * Moves a task to userId inside its own queue status, keyed by task, user and current time.
	 * Success emits it in the background, and any failure clears it and rethrows. Nothing happens
	 * when userId is already the actor.
	 */
	public void updateTaskActor(final String taskId, final String userId, final boolean isClaim) {
		doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				String key = "updateTaskActor@params[" + taskId + "," + userId + "]" + System.currentTimeMillis();
				ExecutionQueue.QueueStatus queueStatus = ExecutionQueue.prepareQueueStatus(key);
				try {
					int tid = Integer.parseInt(taskId);
					WorkItem wi = getTaskManager().getWorkItemInfo(currentUserId(), tid);
					Task task = new JoinworkTask(wi);
					if (userId.equals(task.getActor() == null ? null : task.getActor().getId())) {
						return null;
					}

					// For the claim and assign states, userId is appended to the
					// semicolon-separated owner list when absent, e.g. owner "a;b" becomes "a;b;c"
					// for user c, and a null owner becomes "c".
					if (8 == wi.getState()) {
						String owner = wi.getOwner();
						if (!WorkitemDataUtil.userInString(userId, owner))
							((WorkitemInfo) wi).setOwner((owner == null ? "" : (owner + ";")) + userId);
						getTaskManager().claimWorkItem(userId, wi);
					} else if (3 == wi.getState()) {
						String owner = wi.getOwner();
						if (!WorkitemDataUtil.userInString(userId, owner))
							((WorkitemInfo) wi).setOwner((owner == null ? "" : (owner + ";")) + userId);
						getTaskManager().assignWorkItem(currentUserId(), wi, userId);
					} else if (isClaim) {
						throw new ApplicationInformUncheckedException(AppContextMgr.getText("itil.ticket.exception.taskDone"));
					} else {
						getTaskManager().replaceUser(currentUserId(), tid, userId, null, null, null);
					}

					Ticket ticket = task.getTicket();
					// Logged as taking the ticket when the target is the current user, otherwise
					// as assigning the task.
					String tranName = "接单";
					if (!userId.equals(JWUtils.currentUserId()))
						tranName = "分派任务";
                    // Writing through BeanMap sets the ticket's memo property, replacing it with
                    // the new handler's name, but only when the bean has such a property.
                    Map ticketMap = new BeanMap(ticket);
                    if (ticketMap.containsKey("memo")){
                        ticketMap.put("memo", "任务处理人："+ UserServiceProvider.getInstance().getUserFacade().getUserById(userId).getName());
                    }
					ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().log(ticket, ticket.getStatus(), tranName);
					TicketEvent te = new TicketEvent(ticket, task);
					// Cancel is fired before assign, both on the same event.
					TicketEventsBus.getInstance().fireTaskCancel(te);
					TicketEventsBus.getInstance().fireTaskAssign(te);

					ExecutionQueue.emitInBackground(queueStatus);
				} catch (Throwable t) {
					ExecutionQueue.clear(queueStatus);
					throw t;
				}
				return null;
			}
		});

	}

	/**
	 * Transitions leaving the named start node, evaluated for case 0 with an empty context.
	 */
	public List<UIMap> getProcessStartTransitions(final String process, final String startNode) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				BPMAbstractNode node = JWUtils.getNode(process, startNode);
				return JWUtils.getNodeTransitions(process, 0, node, TicketContext.EMPTY_CONTEXT);
			}
		});
	}

	/**
	 * Takes each task's actor, or its pooled actors when it has none, then removes repeat users by
	 * id. The nested findTasks reuses this call's connection.
	 */
	public List<UserBean> getProcessActors(final String processId) {
		return (List) doJoinwork(new JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				List<UserBean> users = new ArrayList<UserBean>();
				List<Task> tasks = findTasks(processId);
				int n = tasks.size();
				for (int i = 0; i < n; i++) {
					Task task = tasks.get(i);
					if (task.getActor() != null)
						users.add(task.getActor());
					else if (task.getPooledActors() != null)
						users.addAll(task.getPooledActors());
				}

				return JWUtils.uniqueList(users, new JWUtils.PropertyGetter() {
					public Object getProperty(Object obj) {
						return ((UserBean) obj).getId();
					}
				});
			}
		});
	}

	/**
	 * Only the call that found no bound connection opens one and later closes and unbinds it, so
	 * nested calls share it. Every Exception, a TicketException included, is wrapped in a new
	 * TicketException.
	 */
	public static Object doJoinwork(JoinworkCallback callback) {
		boolean needClear = false;
		try {
			if (DatabaseUtil.getConnection() == null) {
				needClear = true;
				DatabaseUtil.setConnection(ds.getConnection());
			}

			return callback.doInJoinwork();
		} catch (Exception e) {
			throw new TicketException(e);
		} finally {
			if (needClear) {
				try {
					DatabaseUtil.getConnection().close();
				} catch (Exception e) {
					throw new TicketException(e);
				}
				DatabaseUtil.setConnection(null);
			}
		}
	}
}
