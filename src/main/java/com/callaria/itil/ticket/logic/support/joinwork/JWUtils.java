/*
 * Static helpers link ticket logic to the joinwork BPM engine obtained through EngineFactory. They
 * resolve process definitions, cases and nodes, and turn a node's outgoing transitions and skip
 * statuses into UI maps. getNodeTransitions drives the main path: it loads the process through
 * getProcess, builds TransitionInfo entries with getNodeTransitionsInfo, asks
 * getHumanNodeAssignInfo for each target's assignable performers, and passes each entry to
 * UIController. Engine queries run as the current user, with a fixed admin id when none is in
 * context.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.AssignInfo;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.view.uicontrol.UIController;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.acl.Acl;
import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMFormdata;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMSkip;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ActionRunner;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.CaseManager;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.wapi.FormDatas;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessInfo;
import net.joinwork.bpm.engine.wapi.Status;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.resource.api.User;
import net.joinwork.bpm.task.Dispatcher;

import org.apache.commons.lang.StringUtils;

public abstract class JWUtils {
	/**
	 * Supplies the key used to deduplicate elements in uniqueList; an element whose key is null is
	 * dropped from the result.
	 */
	public static interface PropertyGetter {
		Object getProperty(Object obj);
	}

	/**
	 * Arrays.asList wraps the array as a list, so objs must not be null; the result is built by
	 * uniqueList.
	 */
	public static List uniqueArray(Object[] objs, PropertyGetter pg) {
		return uniqueList(Arrays.asList(objs), pg);
	}

	/**
	 * Keeps one element per key, the last one seen winning because later puts overwrite earlier
	 * ones. Null or empty input is returned as is rather than as a new list. Output order follows
	 * HashMap iteration, not input order; for example [a(k1), b(k2), c(k1)] yields c and b in some
	 * order.
	 */
	public static List uniqueList(List l, PropertyGetter pg) {
		if (l == null || l.size() == 0)
			return l;

		HashMap unique = new HashMap();
		for (int i = 0, n = l.size(); i < n; i++) {
			Object obj = l.get(i);
			Object key = pg.getProperty(obj);
			if (key != null)
				unique.put(key, obj);
		}
		return new ArrayList(unique.values());
	}

	/**
	 * A positive caseId makes the process bound to that case win. The ready definition found by
	 * processId for the current user is used only when that gives nothing. Returns null when
	 * neither source yields a process; BPMException is rethrown as the unchecked TicketException.
	 */
	public static BPMProcess getProcess(int caseId, String processId) {
		try {
			BPMProcess prc = null;
			if (caseId > 0)
				prc = (BPMProcess) EngineFactory.getEngine().getCaseProcess(caseId);
			if (prc == null && StringUtils.isNotEmpty(processId))
				prc = (BPMProcess) EngineFactory.getPdm().getProcessInReady(currentUserId(), processId);
			return prc;
		} catch (BPMException e) {
			throw new TicketException(e);
		}
	}
	
	public static BPMCase getCase(int caseId){
		// Non-positive ids return null without calling the engine.
		if(caseId < 1)return null;
		try {
			CaseManager cm = ((ProcessEngineImpl) EngineFactory.getEngine()).getCaseManager();
			BPMCase bpmObj = cm.getCase(caseId);
			// Active cases are searched first, then history, so finished cases are still found.
			if(bpmObj == null)bpmObj = cm.getHistoryCase(caseId);
			return bpmObj;
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	/**
	 * Resolves the human activity a node leads to. A type 6 node returns itself; a type 3 node is
	 * followed recursively down the first transition whose condition is true for the case; any
	 * other type gives null. For example, condition → condition → activity walks two transitions
	 * and returns the activity.
	 */
	private static BPMHumenActivity gainHumemActivity(String domain, BPMProcess process, BPMCase theCase, BPMAbstractNode node) throws BPMException {
		if (node == null)
			return null;
		int nodeType = node.getBPMObjectType();
		switch (nodeType) {
		case 3:// 条件，拿到最后的人工活动
			if (theCase == null)// caseID为0，起始状态为条件不再继续
				return null;
			List<BPMTransition> trs = node.getDownTransitions();
			if (trs == null)
				return null;
			for (BPMTransition tr : trs) {
				// Transitions are tried in list order, so the first true condition wins even if
				// later ones would also hold.
				if (ActionRunner.getConditionValue(domain, process, theCase, tr, tr.getCondition()))
					return gainHumemActivity(domain, process, theCase, tr.getTo());
			}
			// No condition held, so the method falls through to return null.
			break;
		case 6:// 活动
			return (BPMHumenActivity) node;
		}
		return null;
	}

	/**
	 * 取得某个人工节点的分配信息。包括其中所有的执行人员。如果该节点在caseId中标识的流程实例中不是一个人工节点（
	 * 如已流转过去了)或不支持执行人分配，则返回null；如果该节点只配置了一个常量参与者（由系统执行），则返回
	 * 一个performers为空的AssignInfo；否则返回的AssignInfo中包含这个节点配置上的所有可能执行人。
	 * 
	 * @param caseId
	 *            节点对应的工作流实例ID
	 * @param bpmnode
	 *            人工节点
	 */
	public static AssignInfo getHumanNodeAssignInfo(int caseId, BPMAbstractNode bpmnode) {
		// Only type 6 nodes are considered; any other node, or null, means there is no assignment
		// to offer.
		if (bpmnode == null || bpmnode.getBPMObjectType() != 6)
			return null;
		ProcessEngineImpl engine = (ProcessEngineImpl) EngineFactory.getEngine();
		String domain = EngineFactory.getEngine().getDomain();
		BPMCase bpmCase = null;
		BPMProcess process = null;
		try {
			// 获取自己流程对象
			if (caseId > 0) {
				bpmCase = engine.getCase(caseId);
				process = engine.getProcess(bpmCase.getProcessIndex());
			}
			// 取到人工节点
			BPMHumenActivity node = gainHumemActivity(domain, process, bpmCase, bpmnode);
			// Null here means the caller cannot assign performers, which differs from the empty
			// AssignInfo returned below.
			if (node == null || !node.isAssign())
				return null;
			AssignInfo assignInfo = new AssignInfo();
			List<BPMActor> actors = node.getActorList();
			if (actors == null || actors.size() == 0)
				throw new TicketException("流程节点[" + node.getName() + "]没有设置任务参与者!");
			// 如果是只有一个常量的角色，那么就认为是系统执行，不再进一步处理
			boolean isAllConstant = true;
			for (int i = 0, n = actors.size(); i < n; i++) {
				BPMActor actor = actors.get(i);
				if (!actor.isConstant()) {
					isAllConstant = false;
					break;
				}
			}

			// A single constant actor returns an AssignInfo with no performers, marking system
			// execution. Two or more constants still go on to resolve performers. For example, one
			// constant actor gives an empty result, and two constants go to the user lookup.
			if (isAllConstant && actors.size() < 2)
				return assignInfo;
			// 设置节点参与者
			List<User> performers = null;
			// With a case, Dispatcher resolves users in the context of that case and its process.
			// Without one, Acl resolves them from the node's actor list. Both pass the
			// "WorkItem.Claim" permission.
			if (caseId > 0) {
				performers = Dispatcher.getUserList2(domain, EngineFactory.getPartyManager(),
						EngineFactory.getTaskRoleManager(), node, bpmCase, process, "WorkItem.Claim");
			} else {
				performers = Acl.getUserList2(EngineFactory.getPartyManager(), EngineFactory.getTaskRoleManager(),
						actors, "WorkItem", "WorkItem.Claim");
			}
			// 值去重
			if (performers != null) {
				// Keyed by user id, so a user reached through several actors appears once. The
				// last User object for an id is kept, and performer order follows HashMap
				// iteration.
				Map<String, User> uniqueUsers = new HashMap<>();
				for (int i = 0, n = performers.size(); i < n; i++) {
					uniqueUsers.put(performers.get(i).getId(), performers.get(i));
				}
				for (Iterator i = uniqueUsers.values().iterator(); i.hasNext();) {
					User u = (User) i.next();
					assignInfo.addPerformer(new AssignInfo.Performer(u.getId(), u.getName(), u.getAttr1(), u
							.getAttr2(), u.getAttr3()));
				}
			}

			// 设置是否多数（包括一个角色内有多个人员，或者多个角色）
			if ((node.isTask_num() && node.getTask_num_value() > 1) || node.isTask_actor()) {
				assignInfo.setMultiple(true);
			}
			return assignInfo;
		} catch (Exception e) {
			// Every exception, including the TicketException thrown above for a node without
			// actors, is wrapped in a new TicketException.
			throw new TicketException(e);
		}
	}
	/**
	 * 获得节点的转移控制器
	 * 
	 * @param processId
	 *            流程定义的id
	 * @param caseId
	 *            流程实例id
	 * @param node
	 *            当前节点
	 * @param ticketContext
	 *            工单上下文
	 * @return 返回一个UIMap列表
	 */
	public static List<UIMap> getNodeTransitions(String processId, int caseId, BPMAbstractNode node, TicketContext ticketContext) {
		// Only a negative caseId together with an empty processId is rejected; caseId 0 with an
		// empty processId passes this check.
		if (caseId < 0 && StringUtils.isEmpty(processId))
			throw new IllegalArgumentException("processId与caseId不允许同时为空！");
		List<TransitionInfo> transInfo = getNodeTransitionsInfo(getProcess(caseId, processId), node);
		List<UIMap> uimapList = new ArrayList<UIMap>();
		// Each one-element array carries one transition's value into
		// UIController.getTransitionMap. Slot 0 is overwritten every iteration before the call.
		String[] tr = new String[1];
		String[] trn = new String[1];
		boolean[] trSug = new boolean[1];

		boolean[] ignoreInputValid = new boolean[1];
		String[] trReqEle = new String[1];
		String[] trIconStyle = new String[1];
		String[] trRScript = new String[1];
		String[] trVScript = new String[1];
		for (int i = 0, n = transInfo.size(); i < n; i++) {
			TransitionInfo ti = transInfo.get(i);
			// Skip and default entries have no target node, so their AssignInfo is null.
			AssignInfo ai = getHumanNodeAssignInfo(caseId, ti.getToNode());

			tr[0] = ti.getKey();
			trn[0] = ti.getValue();
			trSug[0] = ti.isNoProcessSuggestion();
			trReqEle[0] = ti.getRequiredElements();
			trIconStyle[0] = ti.getIconStyleClass();
			trRScript[0] = ti.getRequiredScript();
			trVScript[0] = ti.getViewableScript();
			ignoreInputValid[0] = ti.isIgnoreInputValidation();

			uimapList.addAll(UIController.getTransitionMap(processId, node.getName(), tr, trn, trSug, trReqEle,
					trIconStyle, trRScript, trVScript, ignoreInputValid, ai, ticketContext));
		}
		// Extra maps for the node are appended once, after all transition maps.
		uimapList.addAll(UIController.getAppendUIMaps(processId, node.getName(), ticketContext));
		return uimapList;
	}

	/**
	 * Fallback entry for a node with neither outgoing transitions nor skippable statuses;
	 * filterDefaultTrans recognizes its key.
	 */
	public static TransitionInfo TRANS_DEFAULT = new TransitionInfo("_submit_", "提交", null);

	/**
	 * Outgoing transitions are added before skippable statuses, so that order carries through to
	 * the UI maps. The result is never empty, because TRANS_DEFAULT is added when nothing else
	 * qualifies.
	 */
	private static List<TransitionInfo> getNodeTransitionsInfo(BPMProcess process, BPMAbstractNode node) {
		List<TransitionInfo> trs = new ArrayList<TransitionInfo>();
		List<BPMTransition> transitions = node.getDownTransitions();
		if (transitions != null)
			for (int i = 0, n = transitions.size(); i < n; i++) {
				BPMTransition t = transitions.get(i);
				// The transition's isInputDataCanBeNull flag becomes ignoreInputValidation on the
				// entry.
				trs.add(new TransitionInfo(t.getId(), t.getName(), t.getTo(), t.isNoProcessSuggestion(), t
						.getRequiredElements(), t.getIconStyleClass(), t.getRequiredScript(), t.getViewableScript(), t
						.isInputDataCanBeNull()));
			}

		List<BPMSkip> skipStatuses = node.getSkipStatusList();
		if (skipStatuses != null)
			for (int i = 0, n = skipStatuses.size(); i < n; i++) {
				BPMSkip skip = skipStatuses.get(i);
				if (skip.isCanSkip()) {
					// Skip entries are labelled with the action name of their target status. They
					// have no target node and keep ignoreInputValidation false.
					TransitionInfo ti = new TransitionInfo(skip.getId(), TicketFacadeMgr
							.getActionNameOfNode(skip.getTargetName()), null, false, skip.getRequiredElements(), skip
							.getIconStyleClass(), skip.getRequiredScript(), skip.getViewableScript());
					trs.add(ti);
				}
			}
		if (trs.size() == 0)
			trs.add(TRANS_DEFAULT);
		return trs;
	}

	/**
	 * Uses the ready definition, because caseId is 0, and an empty nodeId selects the start node.
	 * Statuses are searched before activities, so a status wins when both share an id.
	 */
	public static BPMAbstractNode getNode(String processId, String nodeId) {
		BPMProcess proc = getProcess(0, processId);
		if (StringUtils.isEmpty(nodeId)) {
			nodeId = proc.getStart().getId();
		}
		BPMAbstractNode node = proc.getStatusById(nodeId);
		if (node == null)
			node = proc.getActivityById(nodeId);
		return node;
	}
	public static BPMAbstractNode getProcessNode(WorkItem wi){
		// The case's process is preferred; the ready definition for the work item's process id is
		// used only when the case gives none.
		BPMProcess process = (BPMProcess) getProcess(wi.getCaseId(), wi.getProcessId());
		return process.getActivityById(wi.getActivityId());
	}

	/**
	 * Flattened view of one transition or skip status, as passed to the UI. toNode is null for
	 * skip and default entries.
	 */
	private static class TransitionInfo {
		private String key, value;
		private BPMAbstractNode toNode;
		private boolean noProcessSuggestion;
		private String requiredElements;
		private String iconStyleClass;
		private String requiredScript;
		private String viewableScript;
		private boolean ignoreInputValidation = false;

		public TransitionInfo(String key, String value, BPMAbstractNode toNode) {
			this.key = key;
			this.value = value;
			this.toNode = toNode;
		}

		/**
		 * This constructor leaves ignoreInputValidation at its false default.
		 */
		public TransitionInfo(String key, String value, BPMAbstractNode toNode, boolean noProcessSuggestion,
				String requiredElements, String iconStyleClass, String requiredScript, String viewableScript) {
			this.key = key;
			this.value = value;
			this.toNode = toNode;
			this.noProcessSuggestion = noProcessSuggestion;
			this.requiredElements = requiredElements;
			this.iconStyleClass = iconStyleClass;
			this.requiredScript = requiredScript;
			this.viewableScript = viewableScript;
		}

		public TransitionInfo(String key, String value, BPMAbstractNode toNode, boolean noProcessSuggestion,
				String requiredElements, String iconStyleClass, String requiredScript, String viewableScript,
				boolean ignoreInputValidation) {
			this.key = key;
			this.value = value;
			this.toNode = toNode;
			this.noProcessSuggestion = noProcessSuggestion;
			this.requiredElements = requiredElements;
			this.iconStyleClass = iconStyleClass;
			this.requiredScript = requiredScript;
			this.viewableScript = viewableScript;
			setIgnoreInputValidation(ignoreInputValidation);
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public BPMAbstractNode getToNode() {
			return toNode;
		}

		public boolean isNoProcessSuggestion() {
			return noProcessSuggestion;
		}

		public String getRequiredElements() {
			return requiredElements;
		}

		public String getIconStyleClass() {
			return iconStyleClass;
		}

		public String getRequiredScript() {
			return requiredScript;
		}

		public String getViewableScript() {
			return viewableScript;
		}

		public boolean isIgnoreInputValidation() {
			return ignoreInputValidation;
		}

		public void setIgnoreInputValidation(boolean ignoreInputValidation) {
			this.ignoreInputValidation = ignoreInputValidation;
		}
	}

	public static void setFormDatasReadOnly(FormDatas formDatas) {
		// Changes each form data entry in place; formDatas must not be null.
		Iterator iterator = formDatas.iterator();
		while (iterator.hasNext()) {
			BPMFormdata formData = (BPMFormdata) iterator.next();
			// 2 表示只读
			formData.setDisplayType(2);
		}

	}

	/**
	 * 取得可由人工启动的流程开始状态集合,用于事件流程开始状态.
	 */
	public static List<Status> getHumenStartProcess(String processType) {
		try {
			List nodes = new ArrayList();
			// Gathers the start statuses of every process the current user can start by hand. Each
			// status is tagged with its process id before the "appeal_new" check, so even skipped
			// statuses are modified. On BPMException the error is printed and null is returned.
			List list = EngineFactory.getPdm().getHumenStartProcess(currentUserId(), processType);
			for (int i = 0; i < list.size(); i++) {
				ProcessInfo pi = (ProcessInfo) list.get(i);
				List temp = pi.getStartStatusList();
				for (int j = 0; j < temp.size(); j++) {
					Status st = (Status) temp.get(j);
					st.setProcessId(pi.processId);
					if ("appeal_new".equals(st.getId()))
						continue;
					nodes.add(st);
				}
			}
			return nodes;
		} catch (BPMException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Chooses the engine from the domain's association, defaulting to "Engine_1" when there is no
	 * association or it has no object id. An empty list is returned when no definition manager
	 * exists for that engine; otherwise it works like the single-argument overload.
	 */
	public static List<Status> getHumenStartProcess(String domainId, String processType) {
		//这里要判断下域下引擎是否存在
		String engineId = "Engine_1";
		DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic().getDomainAssociation(domainId, null, "joinworkEngineDomomain");
		if(null != domainAsso && null != domainAsso.getObjectId()){
			engineId = domainAsso.getObjectId();
		}
		ProcessDefManager processDefManager = EngineFactory.getPdm(engineId);
		if(null == processDefManager)
			return Collections.emptyList();
		try {
			List nodes = new ArrayList();
			List list = processDefManager.getHumenStartProcess(currentUserId(), processType);
			for (int i = 0; i < list.size(); i++) {
				ProcessInfo pi = (ProcessInfo) list.get(i);
				List temp = pi.getStartStatusList();
				for (int j = 0; j < temp.size(); j++) {
					Status st = (Status) temp.get(j);
					st.setProcessId(pi.processId);
					if ("appeal_new".equals(st.getId()))
						continue;
					nodes.add(st);
				}
			}
			return nodes;
		} catch (BPMException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps the default transition key to null, so callers submit without an explicit transition;
	 * any other id, null included, passes through unchanged.
	 */
	public static String filterDefaultTrans(String transitionId) {
		if (TRANS_DEFAULT.key.equals(transitionId))
			return null;
		else
			return transitionId;
	}

	/**
	 * When no user is in the application context, engine calls run as this fixed id.
	 */
	public static String currentUserId() {
		if (AppContextMgr.getCurrentUser() != null)
			return AppContextMgr.getCurrentUser().getId();
		else// 如果为空，则采用admin作为流转人
			return "id_admin";
	}

	/**
	 * 取得执行中的流程
	 */
	public static Map getAllProcessInReady(String processType) {
		try {
			// Only what the engine returns for the arguments 0 and 2000 is mapped. Entries are
			// keyed by process id, and a duplicate id keeps the later entry.
			List processes = EngineFactory.getPdm().getAllProcessInReady(currentUserId(), processType, 0, 2000);
			Map map = new HashMap();
			for (int i = 0; i < processes.size(); i++) {
				map.put(((ProcessInfo) processes.get(i)).getProcessId(), processes.get(i));
			}
			return map;
		} catch (BPMException e) {
			e.printStackTrace();
			// Failure yields the shared immutable empty map, so callers must not add to it.
			return Collections.EMPTY_MAP;
		}

	}

	/**
	 * 取得开发中的流程
	 */
	public static Map getAllProcessInDev(String processType) {
		// Same mapping as getAllProcessInReady, but for definitions still in development; on
		// failure the partly filled map is discarded.
		Map all = new HashMap();
		try {
			List processes = EngineFactory.getPdm().getAllProcessInDev(currentUserId(), processType, 0, 2000);
			for (int i = 0; i < processes.size(); i++) {
				all.put(((ProcessInfo) processes.get(i)).getProcessId(), processes.get(i));
			}
		} catch (BPMException e) {
			e.printStackTrace();
			return Collections.EMPTY_MAP;
		}
		return all;
	}

	/**
	 * 取得流程中所有人工节点
	 */
	public static List<BPMActivity> getAllHumenNode(String processId) {
		// Keeps only type 6 entries of the ready definition's activity list. Any exception,
		// including one from a definition that cannot be found, is printed and yields the
		// immutable empty list.
		try {
			// The ready definition of the requested process is used.
			BPMProcess process = (BPMProcess) getProcess(0, processId);
			List list = process.getActivitiesList();
			if (list == null || list.isEmpty()) {
				return Collections.EMPTY_LIST;
			}
			List result = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				BPMActivity node = (BPMActivity) it.next();
				if (node.getBPMObjectType() == 6) {
					result.add(node);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return Collections.EMPTY_LIST;
		}
	}
}
