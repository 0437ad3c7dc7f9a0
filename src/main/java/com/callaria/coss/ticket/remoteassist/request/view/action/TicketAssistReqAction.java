/*
 * Web action behind the remote-assistance screens, where each public handler works on fields set
 * from outside and returns a result name for the view. The index handler checks which ticket types
 * the current user may start and serializes their manual start nodes. The list handler picks a
 * logic query by requestType, and the request handler loads the local process object and sends it
 * to a chosen organization node. Organization nodes and ticket types are cached in fields for the
 * life of the action instance.
 */
package com.callaria.coss.ticket.remoteassist.request.view.action;

import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;
import com.callaria.coss.ticket.remoteassist.request.logic.TicketAssistRequestLogic;
import com.callaria.coss.ticket.remoteassist.util.TicketContentParser;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.logic.OrgNodeManager;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.wapi.Status;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TicketAssistReqAction extends PageEnabledSuperAction {
	private static final long serialVersionUID = -4592651941007195846L;
	private static final Log log = LogFactory.getLog(TicketAssistReqAction.class);
	private TicketAssistRequestLogic ticketAssistReqLogic;
	/**
	 * Supplied through setRequest: processTicketAssistRequest reads its srcProcObjId and opinion,
	 * while viewOrigianlTicket reads only its id.
	 */
	private TicketAssistRequest request; // 请求单信息

	private List<TicketAssistRequest> requestList; // 请求单记录集

	private Map<String, Object> originalTicketInfo; // 源地工单信息

	private String assistOrgNodeId; // 选定的协助组织节点ID

	/**
	 * 请求单类别
	 * 
	 * unsettled——未处理的（未被接受与驳回的）
	 * 
	 * rejected——驳回
	 * 
	 * accepted—接受
	 */
	private String requestType = "unsettled";

	private List<OrgNode> orgNodeList;

	/**
	 * checkCanCreateTicket sets this to true as soon as any permitted ticket type has a manual
	 * start node, and it never sets it back to false.
	 */
	private boolean canCreateTickets = false; // 是否存在可以发起的工单起始点

	private String startNodesJsonData = null; // 各工单类别的人工起始节点（JSON格式）
	/**
	 * 首页Action
	 */
	@Override
	public String execute() {
		// A missing or empty type is treated as unsettled, and only that view needs the start-node
		// check.
		if (StringUtils.isEmpty(requestType))
			requestType = "unsettled";

		if ("unsettled".equals(requestType))
			this.checkCanCreateTicket(); // 检查工单协助请求单建立的必要条件

		return "ticketAssistReqDefine";
	}

	/**
	 * 根据请求类别查询请求单
	 * 
	 * @return
	 */
	public String selectRequestsByType() {
		// 调用逻辑方法查询
		if ("unsettled".equals(requestType)) // 未处理
			requestList = ticketAssistReqLogic.loadUnsettledRequests(getPage());
		else if ("rejected".equals(requestType)) // 驳回
			requestList = ticketAssistReqLogic.loadRejectedRequests(getPage());
		else if ("accepted".equals(requestType)) // 接受
			requestList = ticketAssistReqLogic.loadAcceptedRequests(getPage());
		else
			throw new ApplicationInformUncheckedException("未知的协助请求单类别【" + requestType + "】！");

		return "ticketAssistReqJson";
	}

	/**
	 * 请求协助
	 * 
	 * @return
	 */
	public String requestAssist() {
		this.searchOrgNodeList();

		return "requestAssist";
	}

	/**
	 * 检查是否满足工单协助请求单建立的必要条件
	 */
	private void checkCanCreateTicket() {
		getTicketTypesList(); // 准备用户所具有权限的工单类别列表
		// Every permitted module gets an entry, holding an empty list when it has no manual start
		// node, so the view finds a key for each ticket type.
		Map<String, List<Status>> allNodes = new HashMap<String, List<Status>>();
		List<Status> nodes = null;
		for (BizModule module : ticketTypesList) {
			// 检查是否存在可以发起的工单起始点
			nodes = JWUtils.getHumenStartProcess(module.getId());
			if (nodes != null && !nodes.isEmpty()) {
				canCreateTickets = true;
				allNodes.put(module.getId(), nodes);
			}else{
				allNodes.put(module.getId(), new ArrayList<Status>());
			}
		}
		startNodesJsonData = parseStartNodes(allNodes);
		
		
	}
	
	/**
	 * Builds a JavaScript object literal with single quotes rather than strict JSON. For example,
	 * module m1 with start node s1 named "Start" and module m2 with none give
	 * {'m1':[{'id':'s1','name':'Start'}],'m2':[]}. Keys come out in the HashMap's iteration order,
	 * which is unspecified.
	 */
	private String parseStartNodes(Map<String, List<Status>> allNodes) {
		if (allNodes == null || allNodes.isEmpty()) {
			return "{}";
		}
		
		StringBuilder sb = new StringBuilder("{");
		List<Status> nodes = null;
		Status startNode = null;
		boolean isFirst = true;
		for (Iterator<String> it = allNodes.keySet().iterator(); it.hasNext(); ) {
			// The comma goes before every entry except the first, so no trailing comma is written.
			if(!isFirst) {
				sb.append(",");
			}
			isFirst = false;
			String key = it.next();
			
			
			sb.append("'").append(key).append("':");
			
			nodes = allNodes.get(key);
			if (nodes == null || nodes.isEmpty()) {
				sb.append("[]");
				
				continue;
			}
			
			sb.append("[");
			for (int i = 0; i < nodes.size(); i++) {
				startNode = nodes.get(i);
				if (i > 0) {
					sb.append(", ");
				}
				sb.append("{'id':'").append(startNode.getId())
					.append("','name':'").append(startNode.getName())
					.append("'}");
			}
			sb.append("]");
		}
		
		sb.append("}");
		
		return sb.toString();
	}

	private void searchOrgNodeList() {
		// The list is cached per action instance. When the root lookup returns null the field
		// stays null, and the next call tries again.
		if (orgNodeList != null)
			return;

		OrgNode[] nodeList = OrgNodeManager.getInstance().getOrgNodeService().getAllOrgNodeByRoot();
		if (nodeList == null)
			return;

		// 去除本节点
		OrgNode localNode = OrgNodeManager.getInstance().getSysNodeLogic().getLocalSysNode();
		orgNodeList = new ArrayList<OrgNode>();
		for (OrgNode node : nodeList) {
			// Nodes are matched against the local system node by IP address, so any node sharing
			// the local address is dropped from the choices.
			if (!node.getIpAddr().equals(localNode.getIpAddr()))
				orgNodeList.add(node);
		}
	}

	/**
	 * 处理工单协助请求
	 * 
	 * @return
	 */
	public String processTicketAssistRequest() {
		this.searchOrgNodeList();

		// The ticket to send is loaded from the local process objects, using the source ticket id
		// from the request field.
		ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(request.getSrcProcObjId());

		try {
			TicketAssistMgr.getTicketAssist().requestAssist(assistOrgNodeId, request.getOpinion(), procObj);
		} catch (Exception e) {
			log.error("发起远程协助失败", e);
			// A message containing the web-service-call failure text gets a hint to check that the
			// assisting system is running, and other errors show their own message. Both paths
			// return the same view, which tells them apart by action errors versus the "success"
			// message.
			if (e.getMessage() != null && e.getMessage().indexOf("调用web服务时出现异常!") != -1)
				addActionError("发起远程协助失败，请确认协助端系统是否正常运行。");
			else
				addActionError("发起远程协助失败\n" + e.getMessage());
			return "requestAssist";
		}

		addActionMessage("success");

		return "requestAssist";
	}

	/**
	 * 查看原始工单信息
	 * 
	 * @return
	 */
	public String viewOrigianlTicket() {
		// The request is reloaded by id instead of relying on the other set fields, and its stored
		// ticket content is parsed into a map for display.
		TicketAssistRequest assistReq = this.ticketAssistReqLogic.loadRequest(request.getId());
		if (assistReq == null)
			throw new ApplicationInformUncheckedException("加载协助请求单失败：请求单ID=" + request.getId());

		this.originalTicketInfo = TicketContentParser.parseToMap(assistReq.getTicketContent());

		return "viewOrigianlTicket";
	}

	/**
	 * 获取组织节点名称
	 * 
	 * @param orgNodeId
	 * @return
	 */
	public String getOrgNodeName(String orgNodeId) {
		IOrgNode node = OrgNodeManager.getInstance().getOrgNodeService().getOrgNodeById(orgNodeId);
		// An unknown id falls back to the id itself, so the view still has text to show.
		if (node == null)
			return orgNodeId;

		return node.getCnName();
	}

	/**
	 * 获取原始工单的模块信息：[0]：模块编号，[1]：模块名称
	 * 
	 * @param ticketContent
	 * @return
	 */
	public String[] getOrigialTicketInfo(String ticketContent) {
		// Returns null both for null content and for any parse failure, which is only logged.
		if (ticketContent == null)
			return null;

		try {
			ProcessObject po = TicketContentParser.parseToObject(ticketContent, true);
			return new String[] { po.getBizModuleId(), po.getBizModule().getName() };
		} catch (Exception e) {
			log.error("获取原始工单信息失败。");
		}

		return null;
	}

	/**
	 * 获取原始工单的流程信息：[0]：流程名称，[1]：流程类别
	 * 
	 * @param processName
	 * @return
	 */
	public String[] getProcessInfo(String processName) {
		try {
			// Any exception is swallowed, so callers cannot tell a missing process from a failed
			// lookup, and both cases return null.
			BPMProcess proc = JWUtils.getProcess(0, processName);
			if (proc == null)
				return null;

			return new String[] { proc.getName(), proc.getType() };
		} catch (Exception e) {
			// 无处理
		}

		return null;
	}

	private List<BizModule> ticketTypesList = null;

	/**
	 * 加载当前用户所具备权限的工单类别列表
	 * 
	 * @return
	 */
	public List<BizModule> getTicketTypesList() {
		// The list is cached after the first call. A user without the itsm_itil_ticket_create
		// permission gets an empty list; otherwise the list holds the business modules whose
		// working flag is "1".
		if (ticketTypesList != null)
			return ticketTypesList;

		ticketTypesList = new ArrayList<BizModule>();
		UserBean user = AppContextMgr.getCurrentUser();
		if (!user.checkPermission("itsm_itil_ticket_create")) {
			return ticketTypesList;
		}
		BizModuleImpl cond = new BizModuleImpl();
		cond.setWorking("1");
		List<BizModule> modules = BizObjectFacadeMgr.getInstance().getBizModuleFacade().listBizModules(cond);
		ticketTypesList = modules;

		return ticketTypesList;
	}

	public TicketAssistRequest getRequest() {
		return request;
	}

	public void setRequest(TicketAssistRequest request) {
		this.request = request;
	}

	public List<TicketAssistRequest> getRequestList() {
		return requestList;
	}

	public void setTicketAssistReqLogic(TicketAssistRequestLogic ticketAssistReqLogic) {
		this.ticketAssistReqLogic = ticketAssistReqLogic;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public List<OrgNode> getOrgNodeList() {
		return orgNodeList;
	}

	public Map<String, Object> getOriginalTicketInfo() {
		return originalTicketInfo;
	}

	public String getAssistOrgNodeId() {
		return assistOrgNodeId;
	}

	public void setAssistOrgNodeId(String assistOrgNodeId) {
		this.assistOrgNodeId = assistOrgNodeId;
	}

	public boolean isCanCreateTickets() {
		return canCreateTickets;
	}

	public void setCanCreateTickets(boolean canCreateTickets) {
		this.canCreateTickets = canCreateTickets;
	}

	public String getStartNodesJsonData() {
		return startNodesJsonData;
	}

	public void setStartNodesJsonData(String startNodesJsonData) {
		this.startNodesJsonData = startNodesJsonData;
	}
	
	
}
