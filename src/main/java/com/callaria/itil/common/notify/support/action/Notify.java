/*
 * Web action that lets the current user email others about a ticket; the command field picks the
 * step. "init" resolves the task and ticket, then fills the form's subject and recipients.
 * "connect" only resolves them. "send" takes the form's subject, text, To and Cc, appends the
 * rendered ticket content template, and sends through LocalNotifyService. Every path returns
 * "input", and hasSend, hasError and errorMsg tell the page the outcome.
 */
package com.callaria.itil.common.notify.support.action;

import com.callaria.common.util.LazyMap;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.notify.support.Email;
import com.callaria.itil.common.notify.support.LocalNotifyService;
import com.callaria.itil.common.notify.support.parser.ParseTemplate;
import com.callaria.itil.common.notify.support.parser.impl.ParserFactory;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketCallback;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.sql.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class Notify extends SuperAction {

	private static final long serialVersionUID = -1476122166654286870L;
	private static final String CMD_SEND = "send";
	// 错误信息
	private String errorMsg;
	private boolean hasError;
	private String taskId;
	private Task task;	
	private Ticket ticket;

	private String ticketId;

	private String ticketType;

	private String processId;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Captured once when the action is created; used as reply-to, as fromUser in templates and to
	 * drop the sender from recipients.
	 */
	private UserBean userBean = AppContextMgr.getCurrentUser();

	@Override
	public String execute() throws Exception {
		if (CMD_SEND.equals(command)) {
			String subject = email.getSubject();
			// The body is the typed text, two HTML line breaks, then the rendered ticket content.
			String message = email.getMsg() + "<br><br>" + getContent();
			java.lang.String[] tos = email.getTo().split(",");
			String[] ccs = email.getCc().split(",");  
			String[] replies = new String[1];			
			// Reply-to holds only the sender's address; its single slot stays null when the user
			// has no email.
			if (userBean.getEmail() !=null){
				replies[0] = userBean.getEmail();
			}
			try {
				// This local Email shadows the email form field inside the try block.
				Email email = new Email(subject, message, tos, ccs);
				email.setReplies(replies);
				if (!LocalNotifyService.getInstance().sendEmail(email)) {
					hasError = true;
					errorMsg = "邮件发送失败！";
					hasSend = false;
					return "input";
				}
			} catch (Exception e) {
				hasError = true;
				// Only the part of the exception message before the first semicolon is shown.
				errorMsg = e.getMessage().split(";")[0];
				hasSend = false;
				return "input";
			}
			hasSend = true;
		} else if ("init".equals(command)) {
			init();
			email.setSubject(getTitle());
			email.setTo(initMails());
		} else if ("connect".equals(command)){
			init();
		}
		return "input";
	}

	private EmailVO email = new EmailVO();

	public EmailVO getEmail() {
		return email;
	}

	public void setEmail(EmailVO email) {
		this.email = email;
	}

	private boolean hasSend = false;

	public boolean getHasSend() {
		return hasSend;
	}

	private String getContent() {		
		String tp_content = "email\\ticket_content";		
		return parseTemplate(tp_content);
	}

	private String getTitle() {
		String tp_subject = "email\\ticket_subject";
		return parseTemplate(tp_subject);
	}
	
	/**
	 * An explicit taskId wins. Otherwise, for a processId, a lone task is taken directly; among
	 * several, the first whose actor equals the current user is taken. If none matches, task stays
	 * null and taskId is unchanged.
	 */
	private void init() {
		if (StringUtils.isNotEmpty(taskId)){ 
			task = TicketFacadeMgr.getInstance().getTicketTemplate().loadTask(taskId);
		}else if(StringUtils.isNotEmpty(processId)){
			List<Task> tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
			if (tasks.size()==1){ 
				task = tasks.get(0);
			} else if (tasks.size()>1){
				for (int i=0;i<tasks.size();i++){
					Task t = tasks.get(i);
					// 任务可能尚无处理人(候选人池)
					if (t.getActor() != null && t.getActor().equals(userBean)){ 
						task = t;
						break;
					}
				}
			}
			if (task!=null){
				taskId = String.valueOf(task.getId());
			}
		}
		// Job and jobRun tickets come from the ticket callback, and only when ticketId is set;
		// every other type is loaded as a process object by ticketId.
		if (StringUtils.isNotEmpty(ticketType) && ("job".equals(ticketType) || "jobRun".equals(ticketType))){
			TicketCallback tcb = TicketFacadeMgr.getInstance().getTicketCallback(getTicketType());
			tcb = TicketFacadeMgr.getInstance().getTicketCallback(ticketType);
			if (StringUtils.isNotEmpty(ticketId)){
				ticket = tcb.loadTicket(ticketId);
			}
		}else{ 
			ticket = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(ticketId);
		}
	}

	/**
	 * Builds the view link from the message resource for the ticket type plus ticketId, drops one
	 * leading slash and prefixes the context URL. anonymity=true is added with & when a query
	 * exists, else with ?. For example, resource text "/view.do?id=" and ticketId 7 give the
	 * context URL plus "view.do?id=7&anonymity=true".
	 */
	private String parseTemplate(String templateName) {
        ParseTemplate template = ParserFactory.getParseTemplate(null);

        String res = "itil.ticket.viewUrl." + ticketType;
        String viewUrl = AppContextMgr.getText(res) + ticketId;
        if (viewUrl.startsWith("/"))
            viewUrl = viewUrl.substring(1);
        viewUrl = AppContextMgr.getContextUrl() + viewUrl;
        if (viewUrl.indexOf('?') > -1)
        	viewUrl = viewUrl + "&anonymity=true";
        else
        	viewUrl = viewUrl + "?anonymity=true";

        Map<String,Object> _extParam = new LazyMap();
        _extParam.put("_path", viewUrl);
        _extParam.put("_date", new Date(System.currentTimeMillis()));
        _extParam.put("ticket", ticket);
        _extParam.put("task",task);
        _extParam.put("fromUser", userBean);
        return template.parseTemplate(_extParam,templateName);
	}

	/**
	 * Gathers users who acted on the ticket according to the process log, plus the task's actor
	 * or, if there is none, its pooled actors. Their addresses are joined with commas, skipping
	 * the current user and users without an address; the order follows the HashSet and is not
	 * fixed.
	 */
	private String initMails() {
		List<ProcessLog> actions = ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().selectProcessLogByProcessObjId(getTicketId());
		Set<UserBean> partiUser = new HashSet<UserBean>();
		for (int a = 0; a < actions.size(); a++) {
			ProcessLog action = actions.get(a);
			if (action.getActorId() == null) {
				continue;
			}
			UserBean usr = UserServiceProvider.getInstance().getUserFacade().getUserById(
					action.getActorId());
			if (usr != null) {
				partiUser.add(usr);
			}
		}
		if (StringUtils.isNotEmpty(taskId)) {
			if ( task.getActor()!= null ){
				partiUser.add(task.getActor());
			}else{
				// With taskId set but neither an actor nor pooled actors, "" is returned even when
				// the log named users.
				if (task.getPooledActors()== null) return "";
				partiUser.addAll(task.getPooledActors());
			}
		}
		String mails = "";
		Iterator<UserBean> iter = partiUser.iterator();
		while (iter.hasNext()) {
			UserBean user = iter.next();
			if (user.equals(userBean)) {
				continue;
			}
			String mail = user.getEmail();
			if (mail == null) {
				continue;
			}
			mails = mails + mail +",";
		}
		if (mails.endsWith(",")) {
			mails = mails.substring(0, mails.length()-1);
		}
		return mails;
	}

	@Override
	public String getTicketId() {
		return ticketId;
	}

	@Override
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getErrorMsg() {
		return errorMsg;
	}


	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}	
}
