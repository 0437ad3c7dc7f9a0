/*
 * Sends remote-assist messages from this organization node to another node's web services, doing
 * the local bookkeeping first where needed. requestAssist is the only method that changes local
 * data: it suspends the ticket's process, logs the request, records a RemoteAssist row and marks
 * the ticket "远程协助中" before notifying the assisting node. The other methods only build an argument
 * map naming this node and the counterpart, then send it. callWebService prefixes the service
 * alias and fills ${...} placeholders in the service URL from the target node's properties. Every
 * public method returns at once when TicketAssistMgr.isEnabled() is false, and the setters must
 * run before any call.
 */
package com.callaria.coss.ticket.remoteassist.impl;

import com.callaria.common.util.TextUtil;
import com.callaria.coss.ticket.remoteassist.TicketAssist;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.ticket.remoteassist.util.TicketContentParser;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.entity.RemoteAssist;
import com.callaria.dynabiz.bizproc.logic.ProcessLogFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.service.IOrgNodeService;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.webservice.client.WSCaller;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;

/** 
 * 远程协助请求的信函提供者。
 * <p>
 * 该实现类向协助服务提供商发出请求协助、新增协助日志等服务请求
 */
public class TicketAssistImpl implements TicketAssist {
	/**
	 * Collaborators injected through the setters below; they stay null until set, and every
	 * enabled public method dereferences at least one of them.
	 */
	private TicketTemplate ticketTemplate = null;
	private ProcessObjectFacade procObjFacade = null;
	private ProcessLogFacade processLogFacade = null;
	private IOrgNodeService orgNodeService = null;

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public void setProcessObjectFacade(ProcessObjectFacade procObjFacade) {
		this.procObjFacade = procObjFacade;
	}

	public void setProcessLogFacade(ProcessLogFacade processLogFacade) {
		this.processLogFacade = processLogFacade;
	}

	public void setOrgNodeService(IOrgNodeService orgNodeService) {
		this.orgNodeService = orgNodeService;
	}

	public void requestAssist(String assistOrgNodeId, String opinion, ProcessObject procObj) {
		if (!TicketAssistMgr.isEnabled())
			return;
		// The process waits here while another node works on the ticket; the matching resume is in
		// TicketAssistServiceImpl.rejectAssist and completeAssist.
		ticketTemplate.suspendProcessInstance(procObj.getProcessId(), null);

		ProcessLog log = new ProcessLog();
		log.setActorName(AppContextMgr.getCurrentUser().getName());
		log.setAssistOrgNodeId(assistOrgNodeId);
		log.setMemo(opinion);
		log.setProcessObjId(procObj.getId());
		// Read before the status is overwritten below, so the log keeps the ticket's status from
		// before the assist began.
		log.setStage(procObj.getStatus());
		log.setSubmit(AppContextMgr.getText("itil.ticket.assist.log.stage"));
		log.setRecordTime(new Date());
		processLogFacade.insertProcessLog(log);

		// Only the ticket id is set; TicketAssistServiceImpl.acceptAssist and rejectAssist later
		// fetch this row through getLatestRemoteAssist and fill in the assisting node and status.
		RemoteAssist ra = new RemoteAssist();
		ra.setProcObjId(procObj.getId());
		procObjFacade.insertRemoteAssist(ra);

		procObj.setStatus("远程协助中");
		procObjFacade.updateTicket(procObj);

		// The keys mirror the parameter names of TicketAssistServiceImpl.requestAssist.
		Map args = new HashMap();
		args.put("assistOrgNodeId", assistOrgNodeId);
		args.put("srcOrgNodeId", getThisOrgNode().getNodeId());
		args.put("srcProcObjId", procObj.getId());
		args.put("requester", AppContextMgr.getCurrentUser().getName());
		args.put("opinion", opinion);
		args.put("ticketContent", TicketContentParser.buildTicketContentXml(procObj));

		// Unlike the other messages, this one goes to the assisting node rather than to the source
		// node.
		callWebService("requestAssist", args, assistOrgNodeId, false);
	}

	/**
	 * Runs on the assisting node, so this node's id fills assistOrgNodeId and the message goes
	 * back to the source node.
	 */
	public void acceptAssist(String srcOrgNodeId, String srcProcObjId, String assistProcObjId) {
		if (!TicketAssistMgr.isEnabled())
			return;
		Map args = new HashMap();
		args.put("assistOrgNodeId", getThisOrgNode().getNodeId());
		args.put("srcOrgNodeId", srcOrgNodeId);
		args.put("srcProcObjId", srcProcObjId);
		args.put("assistProcObjId", assistProcObjId);

		callWebService("acceptAssist", args, srcOrgNodeId, true);

	}

	public void rejectAssist(String srcOrgNodeId, String srcProcObjId, String opinion) {
		if (!TicketAssistMgr.isEnabled())
			return;
		Map args = new HashMap();
		args.put("srcOrgNodeId", srcOrgNodeId);
		args.put("assistOrgNodeId", getThisOrgNode().getNodeId());
		args.put("srcProcObjId", srcProcObjId);
		args.put("actorName", AppContextMgr.getCurrentUser().getName());
		args.put("opinion", opinion);

		callWebService("rejectAssist", args, srcOrgNodeId, true);
	}

	public void addProcessLog(String srcOrgNodeId, String srcProcObjId, ProcessLog processLog) {
		if (!TicketAssistMgr.isEnabled())
			return;
		Map args = new HashMap();
		args.put("srcOrgNodeId", srcOrgNodeId);
		args.put("assistOrgNodeId", getThisOrgNode().getNodeId());
		args.put("srcProcObjId", srcProcObjId);
		// The log is sent as built by the caller; the receiving side clears its id and actor id
		// before inserting it.
		args.put("processLog", processLog);

		callWebService("addProcessLog", args, srcOrgNodeId, true);
	}

	public void completeAssist(String srcOrgNodeId, String srcProcObjId) {
		if (!TicketAssistMgr.isEnabled())
			return;
		Map args = new HashMap();
		args.put("srcOrgNodeId", srcOrgNodeId);
		args.put("assistOrgNodeId", getThisOrgNode().getNodeId());
		args.put("srcProcObjId", srcProcObjId);
		args.put("actorName", AppContextMgr.getCurrentUser().getName());

		callWebService("completeAssist", args, srcOrgNodeId, true);
	}

	private OrgNode getThisOrgNode() {
		return orgNodeService.getLocalSysNode();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void callWebService(String serviceAlias, Map args, final String targetNode, boolean async) {
		// For example "acceptAssist" becomes "TicketRemoteAssist_acceptAssist".
		serviceAlias = "TicketRemoteAssist_" + serviceAlias;
		WSCaller.call(serviceAlias, args, new WSCaller.WSDLDocumentURLAdjuster() {
			public String adjustURL(String origURL) {
				// BeanMap exposes the target OrgNode's bean properties as map keys, so a
				// placeholder such as ${nodeId} takes that node's getNodeId() value.
				final Map orgNode = new BeanMap(orgNodeService.getOrgNodeById(targetNode));
				return TextUtil.replaceHolder(origURL, "${", "}", new TextUtil.HolderHandler() {
					public String dealHolder(String holder) {
						if (orgNode.containsKey(holder))
							return orgNode.get(holder) + "";
						// Placeholders with no matching property are put back unchanged, leaving
						// them in the URL.
						return "${" + holder + "}";
					}

				});
			}

		});
	}

}
