/*
 * Receives the remote-assist messages sent by TicketAssistImpl on other nodes and applies each one
 * to local data. requestAssist only stores an incoming TicketAssistRequest; acceptAssist and
 * rejectAssist update the ticket's latest RemoteAssist row, to status "1" or "2"; rejectAssist and
 * completeAssist resume the suspended process and recompute the ticket status; addProcessLog
 * copies a log entry from the assisting node onto the local ticket. Methods that work with a
 * loaded ticket set the engine domain from it first and clear it in a finally block. Any exception
 * leaves as a RemoteAssistException through translateException.
 */
package com.callaria.coss.ticket.remoteassist.impl;

import com.callaria.coss.ticket.remoteassist.RemoteAssistException;
import com.callaria.coss.ticket.remoteassist.TicketAssistService;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;
import com.callaria.coss.ticket.remoteassist.request.logic.TicketAssistRequestLogic;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.entity.RemoteAssist;
import com.callaria.dynabiz.bizproc.logic.ProcessLogFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.service.IOrgNodeService;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.JoinworkTicketProcessor;

import java.util.Date;

/** 
 * 远程协助服务的服务提供者。
 * <p>
 * 该实现类接收协助请求服务商发送过来的协助请求，并调用相应的业务逻辑处理协助请求
 */
public class TicketAssistServiceImpl implements TicketAssistService {
	private TicketTemplate ticketTemplate = null;
	private ProcessObjectFacade procObjFacade = null;
	private ProcessLogFacade processLogFacade = null;
	/**
	 * Stores incoming assist requests for this node.
	 */
	private TicketAssistRequestLogic tarl = null;
	private IOrgNodeService orgNodeService = null;

	public void setOrgNodeService(IOrgNodeService orgNodeService) {
		this.orgNodeService = orgNodeService;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public void setProcessObjectFacade(ProcessObjectFacade procObjFacade) {
		this.procObjFacade = procObjFacade;
	}

	public void setProcessLogFacade(ProcessLogFacade processLogFacade) {
		this.processLogFacade = processLogFacade;
	}

	public void setTicketAssistRequestLogic(TicketAssistRequestLogic tarl) {
		this.tarl = tarl;
	}

	public void requestAssist(String assistOrgNodeId, String srcOrgNodeId, String srcProcObjId, String requester,
			String opinion, String ticketContent) {
		try {
			TicketAssistRequest tar = new TicketAssistRequest();
			tar.setSrcOrgNodeId(srcOrgNodeId);
			tar.setSrcProcObjId(srcProcObjId);
			tar.setRequester(requester);
			tar.setOpinion(opinion);
			tar.setTicketContent(ticketContent);
			// The request time is this node's clock at receipt, not the sender's.
			tar.setRequestTime(new Date());
			tarl.createRequest(tar);
		} catch (Exception e) {
			translateException(e);
		}
	}

	public void acceptAssist(String assistOrgNodeId, String srcOrgNodeId, String srcProcObjId, String assistProcObjId) {
		try {
			ProcessObject pobj = procObjFacade.loadProcessObject(srcProcObjId);
			// The domain falls back to "rootDomain" when the ticket has no engine id; the finally
			// block resets it to null so the setting does not outlive this call.
			EngineDomainHolder.setEngineDomain(pobj.getProcessEngineId() == null ? "rootDomain" : pobj.getProcessEngineId());
			// The latest RemoteAssist is the row TicketAssistImpl.requestAssist inserted when the
			// ticket was sent for assistance.
			RemoteAssist ra = pobj.getLatestRemoteAssist();
			ra.setAssistOrgNodeId(assistOrgNodeId);
			ra.setAssistProcObjId(assistProcObjId);
			ra.setStatus("1");
			procObjFacade.updateRemoteAssist(ra);
		} catch (Exception e) {
			translateException(e);
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
	}

	public void rejectAssist(String srcOrgNodeId, String assistOrgNodeId, String srcProcObjId, String actorName,
			String opinion) {
		try {
			ProcessObject pobj = procObjFacade.loadProcessObject(srcProcObjId);
			EngineDomainHolder.setEngineDomain(pobj.getProcessEngineId() == null ? "rootDomain" : pobj.getProcessEngineId());
			RemoteAssist ra = pobj.getLatestRemoteAssist();
			// Status "2" marks the assist as rejected, where acceptAssist writes "1".
			ra.setStatus("2");
			procObjFacade.updateRemoteAssist(ra);

			// Resuming undoes the suspend done by TicketAssistImpl.requestAssist, so the ticket
			// can continue locally.
			ticketTemplate.resumeProcessInstance(pobj.getProcessId(), null);
			ProcessLog log = new ProcessLog();
			log.setActorName(actorName);
			log.setAssistOrgNodeId(assistOrgNodeId);
			log.setMemo(opinion);
			log.setProcessObjId(srcProcObjId);
			// The stage is the assist label here, whereas the request log stored the ticket's
			// prior status as its stage.
			log.setStage(AppContextMgr.getText("itil.ticket.assist.log.stage"));
			log.setSubmit(AppContextMgr.getText("itil.ticket.assist.log.reject.submit"));
			log.setRecordTime(new Date());
			processLogFacade.insertProcessLog(log);
			
			// Reloaded after the resume and log insert so the status is computed from current
			// data; a process id that is not a whole number makes parseInt throw, which
			// translateException wraps.
			ProcessObject po = procObjFacade.loadProcessObject(srcProcObjId);
			JoinworkTicketProcessor.setTicketStatus(po, Integer.parseInt(po.getProcessId()));
			procObjFacade.updateTicket(po);

		} catch (Exception e) {
			translateException(e);
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
	}

	public void addProcessLog(String srcOrgNodeId, String assistOrgNodeId, String srcProcObjId, ProcessLog log) {
		try {
			OrgNode node = orgNodeService.getOrgNodeById(assistOrgNodeId);
			// The actor name sent along is kept; only the actor id is dropped.
			log.setActorId(null);
			// a row of its own here, not the assisting node's log row
			log.setId(null);
			log.setAssistOrgNodeId(assistOrgNodeId);
			log.setProcessObjId(srcProcObjId);
			// The remote stage is prefixed with the assist label and a full-width colon, so a
			// remote stage S is stored as label + "：" + S.
			log.setStage(AppContextMgr.getText("itil.ticket.assist.log.stage") + "：" + log.getStage());
			// A null lookup result here raises a NullPointerException, which reaches the caller
			// wrapped in RemoteAssistException.
			log.setCnName(node.getCnName());
			processLogFacade.insertProcessLog(log);
		} catch (Exception e) {
			translateException(e);
		}
	}

	public void completeAssist(String srcOrgNodeId, String assistOrgNodeId, String srcProcObjId, String actorName) {
		try {
			// Completion leaves the RemoteAssist row as it is and only resumes the process and
			// refreshes the ticket status.
			ProcessObject po = procObjFacade.loadProcessObject(srcProcObjId);
			EngineDomainHolder.setEngineDomain(po.getProcessEngineId() == null ? "rootDomain" : po.getProcessEngineId());
			ticketTemplate.resumeProcessInstance(po.getProcessId(), null);
			JoinworkTicketProcessor.setTicketStatus(po, Integer.parseInt(po.getProcessId()));
			procObjFacade.updateTicket(po);
		} catch (Exception e) {
			translateException(e);
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
	}

	/**
	 * Never returns normally: a RemoteAssistException is rethrown as is and any other exception is
	 * wrapped, so the catch blocks above never fall through.
	 */
	private void translateException(Exception e) throws RemoteAssistException {
		if (e instanceof RemoteAssistException)
			throw (RemoteAssistException) e;
		throw new RemoteAssistException(e);
	}
}
