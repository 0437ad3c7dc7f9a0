/*
 * Connects tickets to the joinwork workflow engine. createTicket starts a case for a ticket, and
 * endTicketTask and forwardTicketProcess finish a work item along a chosen transition; after each,
 * setTicketStatus maps the case's current node to a ticket status. A static block subscribes to
 * engine events: it turns process and task events into ticket events, copies form data into a case
 * when a session starts, and saves the ticket when a session ends. The three public actions run
 * inside JoinworkTicketTemplate.doJoinwork and share one pattern: install a ProvideTaskActor for
 * the ticket, bind a JoinworkTicketContext to the current thread, act, then clear both in finally.
 * The thread-bound context is how the engine listeners find the ticket being processed.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.common.util.UUID;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTicketContext;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.log.Logger;
import com.callaria.itil.ticket.log.LoggerMgr;
import com.callaria.itil.ticket.logic.TicketCallback;
import com.callaria.itil.ticket.logic.TicketConstants;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.TicketProcessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMObject;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMSkip;
import net.joinwork.bpm.definition.BPMStatus;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.CaseManager;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.execute.ReadyNode;
import net.joinwork.bpm.engine.wapi.CaseDetailLog;
import net.joinwork.bpm.engine.wapi.CaseLog;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;
import net.joinwork.bpm.event.GlobalEvent;
import net.joinwork.bpm.event.GlobalEventBus;
import net.joinwork.bpm.event.GlobalEventListener;
import net.joinwork.bpm.event.ProcessSessionEvent;
import net.joinwork.bpm.event.ProcessSessionEventBus;
import net.joinwork.bpm.event.ProcessSessionEventListener;
import net.joinwork.bpm.task.TaskParticipatorProvider;
import net.joinwork.bpm.task.TaskParticipatorProviderFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 提供支持joinwork<br>
 * 进行工作流管理
 */
public class JoinworkTicketProcessor implements TicketProcessor, TicketConstants {
	protected static ProcessEngine getProcessEngine() {
		return EngineFactory.getEngine();
	}

	protected static WorkItemManager getTaskManager() {
		return EngineFactory.getTaskManager();
	}

	protected static String currentUserId() {
		return JWUtils.currentUserId();
	}

	static {
		// Each engine event resolves the thread's context with createNew false, so the ticket is
		// the one the running action bound; with no context bound, a new one holding only the case
		// and work item is created and bound. Event ids not listed below are ignored.
		GlobalEventBus.addListener(new GlobalEventListener() {
			public void onEvent(GlobalEvent evt) {
				WorkItem wi = evt.getWorkItem();
				TicketContext tc = getTicketContext(null, wi, evt.getBpmCase(), false);
				switch (evt.getRunEvent().getId()) {
				// Ids 4 and 5 differ only in the ticket event fired; both then tell the source
				// side to complete the assist when the ticket is a remote-assist ProcessObject.
				case 4:
					TicketEventsBus.getInstance().fireProcessEnd(new TicketEvent(tc.getTicket(), new JoinworkTask(wi)));
					if (tc.getTicket() instanceof ProcessObject) {
						ProcessObject po = (ProcessObject) tc.getTicket();
						// 是否是远程流程，如果是，则通知发起方流程执行完成
						if (po.isRemoteAssist())
							TicketAssistMgr.getTicketAssist().completeAssist(po.getSrcOrgNodeId(),
									po.getSrcProcObjId());
					}
					break;
				case 5:
					TicketEventsBus.getInstance().fireProcessCancel(new TicketEvent(tc.getTicket(), new JoinworkTask(wi)));
					if (tc.getTicket() instanceof ProcessObject) {
						ProcessObject po = (ProcessObject) tc.getTicket();
						// 是否是远程流程，如果是，则通知发起方流程执行完成
						if (po.isRemoteAssist())
							TicketAssistMgr.getTicketAssist().completeAssist(po.getSrcOrgNodeId(),
									po.getSrcProcObjId());
					}
					break;
					
				case 8:
					Ticket ticket = tc.getTicket();
					TicketEventsBus.getInstance().fireTaskEnd(new TicketEvent(ticket, new JoinworkTask(wi)));
					break;
				// Ids 9 and 14 both fire the task-cancel event, just as 13 and 17 below both fire
				// task-assign.
				case 9:
				case 14:
					TicketEventsBus.getInstance().fireTaskCancel(new TicketEvent(tc.getTicket(), new JoinworkTask(wi)));
					break;
				case 13:
				case 17:
					TicketEventsBus.getInstance().fireTaskAssign(new TicketEvent(tc.getTicket(), new JoinworkTask(wi)));
					break;
				}
			}
		});
		
		// 订阅调用webservice处理器
		TicketEventsBus.getInstance().addTicketListener(new CallWebserviceHandler());

		// Session start seeds the case variables from the ticket, and session end persists the
		// ticket; both first pass through reject.
		ProcessSessionEventBus.addListener(new ProcessSessionEventListener() {
			public void onSessionStart(ProcessSessionEvent evt) {
				if (reject(evt))
					return;
				TicketContext tc = getTicketContext(null, null, evt.getBpmCase(), false);
				// Only the ticket argument is read by buildFormDatasMap, so the null process and
				// node do no harm. The map holds each business object under its
				// underscore-prefixed class code, plus the ticket under ticketObj.
				Map bizVars = buildFormDatasMap(tc.getTicket(), null, null, 0);
				bizVars.put("ticketObj", tc.getTicket());
				Map caseMap = evt.getBpmCase().getDataMap();
				for (Iterator<Map.Entry> i = bizVars.entrySet().iterator(); i.hasNext();) {
					Map.Entry ety = i.next();
					// Variables already in the case win: a key present in the case map is never
					// overwritten, so a '_order' value set earlier in the case survives.
					if (!caseMap.containsKey(ety.getKey()))
						caseMap.put(ety.getKey(), ety.getValue());
				}
			}

			public void onSessionEnd(ProcessSessionEvent evt) {
				if (reject(evt))
					return;
				try {
					// Clearing returns the context that the running action bound, so the ticket
					// saved is the one that action worked on, and the thread is left without a
					// context.
					TicketContext tc = TicketContext.clearCurrentContext();
					Ticket ticket = tc.getTicket();
					// a case that no ticket owns (started through the engine alone) has none to update
					if (ticket == null)
						return;
					setTicketStatus(ticket, evt.getBpmCase());// 更新Ticket状态;
					TicketCallback tcbk = TicketFacadeMgr.getInstance().getTicketCallback(ticket.getType());
					// The action info is reset before updateTicket, so the save does not run with
					// the task action of the step that just ran.
					CurrentTask.setActionInfo(null);
					tcbk.updateTicket(ticket);
				} catch (Exception e) {
					throw new TicketException(e);
				}
			}

			// 只处理开始和结束状态结点上的会话事件
			private boolean reject(ProcessSessionEvent evt) {
				// Only event id 2 on a node of object type 10 or 5 passes; a null node is rejected
				// as well.
				if (evt.getEvtId() != 2)
					return true;
				BPMAbstractNode node = evt.getNode();
				if (node == null)
					return true;
				if ((node.getBPMObjectType() != 10)
						&& (node.getBPMObjectType() != 5))
					return true;
				else
					return false;
			}
		});
	}

	// 过滤掉默认的临时Transition
	private String getTransition(TaskActionInfo tai) {
		// Every runCase and finishWorkItem call here receives the filtered transition rather than
		// tai's raw value.
		return JWUtils.filterDefaultTrans(tai.getTransition());
	}

	public void createTicket(final Ticket ticket, final TaskActionInfo tai) {
		JoinworkTicketTemplate.doJoinwork(new JoinworkTicketTemplate.JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				try {
					// The provider is set before the engine runs, so participant lookups during
					// runCase see this ticket's allocated users.
					TaskParticipatorProviderFactory.setProvier(new ProvideTaskActor(ticket));
					if (StringUtils.isEmpty(ticket.getId()))
						ticket.setId(UUID.getUUID());

					boolean isNodeTran = false;

					BPMProcess process = JWUtils.getProcess(0, tai.getProcessName());// 取得instance
					
					// A missing start status defaults to the process start node and is written
					// back into tai, because buildFormDatasMap and runCase read it from tai later.
					String stateId = tai.getStartStatus();
					if (StringUtils.isEmpty(stateId)) {
						stateId = process.getStart().getId();
						tai.setStartStatus(stateId);
					}
					String tranId = tai.getTransition();
					// With no transition given, the first down transition of the start status is
					// used; only null triggers this, not an empty string.
					if (tranId == null) {
						List trans = process.getStatusById(stateId).getDownTransitions();
						tranId = ((BPMTransition) trans.get(0)).getId();
					}

					BPMStatus status = process.getStatusById(stateId);
					Object downTransitionById = status.getDownTransitionById(tranId);
					
					// The transition id is tried in turn as a down transition of the status, then
					// as a status id, then as a skip. A status id sets isNodeTran, and the case
					// then starts at that node with no transition.
					if (downTransitionById == null) {
						// 判断当前流转id是否是结点类型
						isNodeTran = true;
						downTransitionById = process.getStatusById(tranId);
					}
					
					if (downTransitionById == null) {
						// 既不是流转也不是结点时按跳转处理
						BPMSkip skip = status.getSkipById(tranId);
						log(ticket, status.getName(), skip.getTargetName());
					} else
						log(ticket, status.getName(), ((BPMObject) downTransitionById).getName());
					
					// A fresh context is bound before runCase so that the session-start listener
					// fired by the engine finds this ticket.
					JoinworkTicketContext jtc = getTicketContext(ticket, null, null, true);
					Map datas = buildFormDatasMap(ticket, tai.getProcessName(), tai.getStartStatus(), 0);

					// 开始流程
					int caseId = getProcessEngine().runCase(currentUserId(),
							tai.getProcessName(), "itsm", datas, (isNodeTran ? tai.getTransition() : tai
									.getStartStatus()), (isNodeTran ? null : getTransition(tai)), false);
					// The case id becomes the ticket's process id; forwardTicketProcess later
					// parses it back with Integer.parseInt.
					ticket.setProcessId(String.valueOf(caseId));
					// 设置工单节点状态
					setTicketStatus(ticket, caseId);
					if (ticket instanceof ProcessObject) // 设置工单创建人
						((ProcessObject) ticket).setCreatorId(currentUserId());
					// ticketId and ticketType are set after the callback has run, so these two
					// variables end up as written here.
					getTicketCallback(ticket).beforeSaveTicketContext(jtc, ticket);
					jtc.setVariable("ticketId", ticket.getId());
					jtc.setVariable("ticketType", ticket.getType());
					return null;
				} finally {
					// Clearing in finally stops a failed action from leaving its context and
					// provider on the thread for the next call.
					TicketContext.clearCurrentContext();
					TaskParticipatorProviderFactory.setProvier(null);
				}
			}
		});
	}

	public void endTicketTask(final Ticket ticket, final TaskActionInfo tai) {
		JoinworkTicketTemplate.doJoinwork(new JoinworkTicketTemplate.JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				try {
					TaskParticipatorProviderFactory.setProvier(new ProvideTaskActor(ticket));
					// taskId must be numeric, or parseInt throws and the action fails before
					// touching the engine.
					int tid = Integer.parseInt(tai.getTaskId());
					WorkItem wi = getTaskManager().getWorkItemInfo(currentUserId(), tid);
	
					int caseId = wi.getCaseId();
					// 判断流转id是否指向结点
					boolean isNodeTrans = isNodeTrans(tai, caseId);
	
					// 获取流程定义
					BPMProcess process = JWUtils.getProcess(caseId, null);// 取得instance
	
					String tranName = null;
					// The log name comes from the status when the transition id names a status,
					// otherwise from the current activity's down transition.
					if (isNodeTrans) {
						tranName = process.getStatusById(tai.getTransition()).getName();
					} else {
						BPMAbstractNode node = process.getActivityById(wi.getActivityId());
						tranName = node.getDownTransitionById(tai.getTransition()).getName();
					}
	
					// A transition with this fixed name ends the action here: nothing is logged,
					// the work item stays unfinished and the status is not recomputed.
					if ("\u4fdd\u5b58".equals(tranName))
						return null;// 跳过保存操作
	
					// The log records the ticket's status from before this step, because
					// setTicketStatus runs only after the work item is finished.
					log(ticket, ticket.getStatus(), tranName);
	
					// A work item in state 8 is first claimed by the current user and only then
					// finished.
					if (8 == wi.getState())
						getTaskManager().claimWorkItem(currentUserId(), wi);
					TicketContext tc = getTicketContext(ticket, wi, null, true);
	
					Map datas = buildFormDatasMap(ticket, null, null, tid);
	
					// finishWorkItem takes the target in one of two slots: a node id goes in the
					// first, a transition id in the second.
					if (isNodeTrans) {
						getTaskManager().finishWorkItem(currentUserId(), tid, getTransition(tai), null, datas, null);
					} else {
						getTaskManager().finishWorkItem(currentUserId(), tid, null, getTransition(tai), datas, null);
					}
	
					setTicketStatus(ticket, caseId);// 更新Ticket状态;
	
					getTicketCallback(ticket).beforeSaveTicketContext(tc, ticket);
					return null;
				} finally {
					TicketContext.clearCurrentContext();
					TaskParticipatorProviderFactory.setProvier(null);
				}
			}
		});
	}

	/**
	 * Returns true only when the task id and the transition are both non-empty and the transition
	 * id matches a status of the case's process; an empty task id always gives false.
	 */
	private boolean isNodeTrans(final TaskActionInfo tai, int caseId) throws Exception {
		if (StringUtils.isNotEmpty(tai.getTaskId()) && StringUtils.isNotEmpty(tai.getTransition())) {
			BPMProcess process = JWUtils.getProcess(caseId, null);
			Object o = process.getStatusById(tai.getTransition());
			if (o != null)
				return true;
		}

		return false;
	}

	public void forwardTicketProcess(final Ticket ticket, final TaskActionInfo tai) {
		JoinworkTicketTemplate.doJoinwork(new JoinworkTicketTemplate.JoinworkCallback() {
			public Object doInJoinwork() throws Exception {
				try {
					TaskParticipatorProviderFactory.setProvier(new ProvideTaskActor(ticket));
					// The ticket must already hold a numeric process id from createTicket.
					int caseId = Integer.parseInt(ticket.getProcessId());
	
					List tasks = getTaskManager().getWorkItemList(currentUserId(), "", "", "", caseId, "", "",
							"", null, null, 0, 0, 0, Integer.MAX_VALUE - 100);
					// Only the first work item returned for the current user in this case is
					// finished; with none, nothing is logged, finished or updated.
					if (tasks.size() > 0) {
						WorkItem wi = (WorkItem) tasks.get(0);
						Map datas = buildFormDatasMap(ticket, null, null, wi.getId());
						BPMProcess process = JWUtils.getProcess(caseId, null);// 取得instance
	
						BPMAbstractNode node = process.getActivityById(wi.getActivityId());
						String tranName = node.getDownTransitionById(tai.getTransition()).getName();
	
						log(ticket, ticket.getStatus(), tranName);
						// Here the context takes the case from JWUtils.getCase and no work item,
						// unlike endTicketTask.
						TicketContext tc = getTicketContext(ticket, null, JWUtils.getCase(caseId), true);
	
						getTaskManager().finishWorkItem(currentUserId(), wi, "", getTransition(tai), datas, null);
	
						setTicketStatus(ticket, caseId);// 更新Ticket状态;
	
						getTicketCallback(ticket).beforeSaveTicketContext(tc, ticket);
					}
					return null;
				} finally {
					TicketContext.clearCurrentContext();
					TaskParticipatorProviderFactory.setProvier(null);
				}
			}
		});
	}

	/**
	 * The step always goes to the process log facade; it goes to the type's Logger only when one
	 * is registered for the ticket type.
	 */
	private void log(Ticket ticket, String curState, String tranName) {
		ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().log(ticket, curState, tranName);
		// and in the process record of the ticket's own module, kept by the Logger of its type
		Logger logger = LoggerMgr.getInstance().getLogger(ticket.getType());
		if (logger != null)
			logger.log(ticket, curState, tranName);
	}

	// 构造表单数据所组成的datas工作流参数
	private static Map buildFormDatasMap(Ticket ticket, String processId, String startNode, int workId) {
		// processId, startNode and workId are not read. Only ProcessObject tickets add entries, so
		// other tickets give an empty map, and two business objects with the same class code leave
		// only the later one.
		Map m = new HashMap();
		if (ticket instanceof ProcessObject) {// 表单以业务对象形式存放
			ProcessObject po = (ProcessObject) ticket;
			List<BizObject> objs = po.getBizObjects();
			int n = objs.size();
			for (int i = 0; i < n; i++) {
				BizObject bizObj = objs.get(i);
				String key = "_" + bizObj.getBizClass().getCode();
				m.put(key, bizObj);
			}
		}
		return m;
	}

	// 根据流程实例当前所在节点设置Ticket状态
	public static void setTicketStatus(Ticket ticket, int caseId) throws Exception {
		// The engine is cast to ProcessEngineImpl to reach its CaseManager. The running case is
		// looked up first, and the history case is used when the case has already finished.
		ProcessEngineImpl pei = (ProcessEngineImpl) getProcessEngine();
		CaseManager cm = pei.getCaseManager();
		BPMCase ci = cm.getCase(caseId);
		if (ci == null)
			ci = cm.getHistoryCase(caseId);
		setTicketStatus(ticket, ci);
	}

	public static void setTicketStatus(Ticket ticket, BPMCase ci) throws Exception {

		String nodeName = null;

		ProcessEngineImpl pei = (ProcessEngineImpl) getProcessEngine();
		BPMProcess proc = pei.getProcess(ci.getProcessIndex());

		// The node name is searched in order: first ready activity, then first ready status, then
		// the latest node named in the case logs.
		if (ci.getReadyActivityList() != null) {
			if (ci.getReadyActivityList().size() > 0)
				nodeName = ((ReadyNode) ci.getReadyActivityList().get(0)).name;
		}
		if (nodeName == null) {
			// 当前没有任务节点时，取就绪的状态节点
			List<String> readyStatusId = ci.getReadyStatusList();
			if (readyStatusId != null && readyStatusId.size() > 0) {
				String sid = readyStatusId.get(0);
				nodeName = proc.getStatusById(sid).getName();
			}

		}
		if (nodeName == null) {
			// 仍未找到时，从最近的流程日志中取最后经过的节点
			List<CaseDetailLog> detailLogs = null;
			List<CaseLog> cls = ci.getCaseLogList();
			if (cls != null) {
				// Case logs are scanned from the newest back, keeping the first one that has
				// detail entries. If none has any, detailLogs ends as the oldest log's list, which
				// is null or empty.
				for (int i = cls.size() - 1; i >= 0; i--) {
					detailLogs = cls.get(i).getDetailLogList();
					if (detailLogs != null && detailLogs.size() > 0)
						break;
				}
			}
			if (detailLogs != null) {
				// Within that log the newest entries come first; each node id is tried as a
				// status, then as an activity, and ids matching neither are passed over.
				for (int i = detailLogs.size() - 1; i >= 0; i--) {
					CaseDetailLog dl = detailLogs.get(i);
					if (dl.getNodeId() != null) {
						BPMAbstractNode node = proc.getStatusById(dl.getNodeId());
						if (node != null) {
							nodeName = node.getName();
							break;
						}
						node = proc.getActivityById(dl.getNodeId());
						if (node != null) {
							nodeName = node.getName();
							break;
						}
					}
				}
			}
		}
		// nodeName can still be null when no source yields a name, and it is passed on unchanged.
		ticket.setStatus(TicketFacadeMgr.getStatusOfNode(nodeName));
	}

	private TicketCallback getTicketCallback(Ticket ticket) {
		// 获取TicketCallback
		return TicketFacadeMgr.getInstance().getTicketCallback(ticket.getType());
	}

	private static JoinworkTicketContext getTicketContext(Ticket ticket, WorkItem wi, BPMCase theCase,
			boolean createNew) {
		// With createNew false an existing context is reused and only its empty slots are filled.
		// A context holding a ticket but no case gains the given case and keeps its ticket; the
		// empty context is always replaced.
		TicketContext tc = TicketContext.currentContext();
		if (createNew || tc == TicketContext.EMPTY_CONTEXT) {
			tc = new JoinworkTicketContext(ticket, theCase, wi);
			TicketContext.setCurrentContext(tc);
		} else {
			// The reuse branch requires the bound context to be a JoinworkTicketContext, or the
			// cast throws ClassCastException.
			JoinworkTicketContext jtc = (JoinworkTicketContext) tc;
			if (jtc.getTicketProp() == null) {
				if (ticket != null)
					jtc.setTicket(ticket);
			}
			if (jtc.getTheCase() == null) {
				if (theCase != null)
					jtc.setTheCase(theCase);
			}
			if (jtc.getWorkItem() == null) {
				if (wi != null)
					jtc.setWorkItem(wi);
			}
		}
		return (JoinworkTicketContext) tc;
	}

	public void onLoadTicket(Ticket ticket) {
		// The context built here is handed only to afterLoadTicket and is never bound to the
		// thread.
		TicketContext tc = new JoinworkTicketContext(ticket, null, null);
		getTicketCallback(ticket).afterLoadTicket(tc, ticket);
	}

	/**
	 * Supplies the engine with the users of a human activity, taken from the ticket's allocated
	 * value, and signals not-supported when it cannot.
	 */
	private static class ProvideTaskActor implements TaskParticipatorProvider {
		public static final String PLATFORM_USER_ATTR = "allocated";// 存放ticket中额外存放的值
		private Ticket ticket = null;

		public ProvideTaskActor(Ticket ticket) {
			this.ticket = ticket;
		}

		public List getActorList(BPMHumenActivity humenActivity, String action)
				throws TaskParticipatorProvider.ProviderNotSupportException {
			// Any action other than claim or do, or a ticket with no allocated users, throws
			// ProviderNotSupportException instead of returning an empty list.
			if (!"WorkItem.Claim".equals(action) && !"WorkItem.Do".equals(action)) {
				throw new TaskParticipatorProvider.ProviderNotSupportException();
			} else {
				String[] users = getAllocated();
				if (users == null || users.length == 0) {
					throw new TaskParticipatorProvider.ProviderNotSupportException();
				}

				List userList = new ArrayList(users.length);
				for (int i = 0; i < users.length; i++) {
					// Each allocated id is turned into a user through the engine's party manager,
					// keeping the order of the allocated value.
					userList.add(EngineFactory.getPartyManager().getUserById(users[i]));
				}

				return userList;
			}
		}

		private String[] actors = null;

		// 通过反射读取ticket的allocated属性，按分号拆分为参与者列表
		public String[] getAllocated() {
			// Once a non-empty list is read it is cached for this provider; null results are not
			// cached, so they are read again on every call.
			if (actors != null)
				return actors;

			if (ticket == null)
				return null;
			try {
				// Reflection lets any ticket class take part. A class without a public
				// getAllocated yields null, and any other reflection failure becomes a
				// TicketException.
				Method m = ticket.getClass().getMethod("getAllocated");
				Object o = m.invoke(ticket);
				if (o == null)
					return null;
				String s = o.toString().trim();
				if (s.length() == 0)
					return null;
				
				// Splitting on semicolons gives one actor per id, so 'u1;u2' yields two actors.
				actors = o.toString().split(";");
				return actors;
			} catch (NoSuchMethodException e) {
				return null;
			} catch (Exception e) {
				throw new TicketException(e);
			}
		}
	}
}
