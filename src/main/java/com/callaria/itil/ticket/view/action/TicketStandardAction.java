package com.callaria.itil.ticket.view.action;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.TicketCallback;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.TicketCallbackMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.util.List;

import net.joinwork.bpm.definition.BPMFormdatas;
import net.joinwork.bpm.engine.wapi.FormDatas;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 处理工单起始节点及其任务的Action，标准接口版本
 */
public class TicketStandardAction extends TicketAwareAction {

	/**
	 * Handles the standard form for a ticket's start node or task. The ticket callback is chosen
	 * lazily from the request's ticketType parameter and is then used to create, load, save or
	 * update the ticket. Form data come from the process definition's start node for a new ticket,
	 * or from the ticket's current task otherwise. On the save command, execute stores the ticket
	 * and then uploads attachments, which need the id the save assigns.
	 */
	private static final long serialVersionUID = -426508780128817439L;

	private static final Log logger = LogFactory.getLog(TicketStandardAction.class);

	private static final String SAVE_TICKET = "save";

	private Ticket ticket;

	private TicketCallback ticketCallback;

	private String ticketId;

	private FormDatas formDatas;

	public String execute() throws Exception {
		if (SAVE_TICKET.equals(command)) {
			// The ticket must already be bound from the request here; an empty id means create,
			// any other id means update.
			if (StringUtils.isEmpty(ticket.getId())) {
				getTicketCallback().createTicket(ticket);
			} else {
				getTicketCallback().updateTicket(ticket);
			}
			processAttachedFiles();
			// "closePanel" follows a save; any other command returns "input" to show the form.
			return "closePanel";
		} else
			return "input";
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public Ticket getTicket() {
		if (ticket == null) {
			// With no ticket id, a blank ticket comes from the callback; otherwise the ticket with
			// that id is loaded.
			if (ticketId == null)
				ticket = getTicketCallback().newTicket();
			else
				ticket = getTicketCallback().loadTicket(ticketId);
		}
		return ticket;
	}

	public FormDatas getFormDatas() {
		if (formDatas == null) {
			if (ticketId == null) {
				String processName = getTask().getProcessName();
				String startNode = getTask().getStartStatus();
				String domain = EngineFactory.getEngine().getDomain(); 
				try {
					// The start form data are cloned, so adding the return form data below changes
					// a copy and not the object the definition manager returned.
					formDatas = ((BPMFormdatas) WAPIFactory.getProcessDefManager(domain)
								.getStartFormDatas(processName, startNode)).cloneObject();
					formDatas.addAll(WAPIFactory.getProcessDefManager(domain).getReturnFormDatas(processName,
							startNode));
				} catch (Throwable e) {
					logger.error("failed to load formDatas!");
					e.printStackTrace();
					throw new ApplicationInformUncheckedException("获取开始节点表单启动参数错误！");
				}
			} else {
				JoinworkTask task = (JoinworkTask) findTask();
				formDatas = task.getFormDatas();
				// The form is made read-only unless the current user is the task's actor or one of
				// its pooled actors.
				if ((task.getActor() == null || !task.getActor().equals(getCurrentUser()))
						&& (task.getPooledActors() == null || !task.getPooledActors().contains(getCurrentUser())))
					JWUtils.setFormDatasReadOnly(formDatas);
			}
		}
		return formDatas;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	private TicketCallback getTicketCallback() {
		if (ticketCallback == null) {
			// The type is read from the current servlet request once; later calls reuse the cached
			// callback.
			String ticketType = ServletActionContext.getRequest().getParameter("ticketType");
			try {
				ticketCallback = TicketCallbackMgr.getInstance().getTicketCallback(ticketType);
			} catch (Exception e) {
				logger.error("无法实例化类型为:" + ticketType + "的TicketCallBack!");
				throw new ApplicationInformUncheckedException("指定工单类型" + ticketType + "错误！");
			}
		}
		return ticketCallback;
	}
	
	private void processAttachedFiles(){
		// The request must be a multipart wrapper; this cast sits outside the try, so its failure
		// is not wrapped in the upload error below.
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext.getRequest();

		try {
			// 必须在工单基本信息保存后再上传附件, 因为这里的工单id开始为空
			AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(getTicket().getId(), multipartRequest);
		} catch (Exception e) {
			logger.error("上传附件错误,工单id：" + getTicket().getId());
			e.printStackTrace();
			throw new ApplicationInformUncheckedException("上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。",
					e);
		}
	}
	
	private Task findTask() {
		// A ticket without a process id has no tasks to search, so this fails early.
		if (StringUtils.isEmpty(getTicket().getProcessId())) {
			logger.error("can't find Task by empty processId value!");
			throw new ApplicationInformUncheckedException("无法获取工单任务对象！");
		}
		List<Task> tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(getTicket().getProcessId());
		if (tasks == null || tasks.size() == 0) {
			logger.error("can't find Task by processId value:" + getTicket().getProcessId() + "!");
			throw new ApplicationInformUncheckedException("无法获取工单任务对象！");
		}
		// Among several tasks the one whose actor is the current user wins, for example [A by x, B
		// by me] gives B; otherwise the first task is used.
		if (tasks.size() > 1) {
			for (Task task : tasks) {
				if (task.getActor() != null && task.getActor().equals(getCurrentUser()))
					return task;
			}
		}
		return tasks.get(0);
	}
}
