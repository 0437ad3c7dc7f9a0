/*
 * Handles the incident form actions and picks the work to do from the command field. For doTicket,
 * a request without a transition only loads the incident from the current task instance for
 * display. A request with a transition saves the incident, handles any uploaded files first and
 * then forces the asset relation. For view, and for any unknown command, the incident is reloaded
 * by its id; for interpose, the current user is inserted into the incident's flow. hasPermission
 * checks task ownership and the workflow stage before the action runs.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.logic.IncidentFactory;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class UpdateIncident extends BaseIncidentAction {

	private static final String CMD_UPDATE_INCIDENT = "update";
	
	private static final String CMD_INTERPOSE = "interpose";
	
	@Override
	public String execute() {
		// An empty transition means the task is only being opened, so the incident is taken from
		// the task instance and the form is redisplayed. Any other transition saves the incident
		// and closes the panel.
		if("doTicket".equals(command)) {
			//TODO：处理事件工单有多个节点，需要根据节点名称判断做什么，不能一个方法都做
			//TODO：所有的节点都需要处理附件
			String ret = "closePanel";	//默认是完成这个任务，关闭面板
			if(StringUtils.isEmpty(getTask().getTransition())) {	//空的运行，例如查看任务
				incident = (Incident)super.getTaskInstance().getTicket();
				ret = "input";
			} else {	//正常的提交
				// Only a multipart request carries uploads, so plain form posts skip file
				// handling; attachments are processed before the incident is saved.
				if(ServletActionContext.getRequest() instanceof MultiPartRequestWrapper)
					processAttachedFiles(incident);
				incidentFacade.updateIncident(incident);
				setRelateShip();//强制关联资产
			}
			return ret;
		} else if("view".equals(command)) {
			incident = incidentFacade.loadIncident(incident.getId());
		} else if(CMD_INTERPOSE.equals(command)) { //插入流程
			// Returning none means no result page is rendered for this command.
			incidentFacade.interpose(getCurrentUser(), getIncident());
			return "none";
		} else {
			incident = incidentFacade.loadIncident(incident.getId());
		}
		return "input";
	}
	
	@Override
	public boolean hasPermission() {
		//TODO 判断是否有权限
		if("view".equals(command)) {
			return true;
		}
		// When a task id is given, a task the current user can no longer process raises an
		// exception with the taskDone message rather than returning false.
		if(getTask().getTaskId() != null) {
			Task task = TicketFacadeMgr.getInstance().getTicketTemplate().loadTask(getTask().getTaskId());
			if(!task.canProcess(getCurrentUser())) {
				throw new ApplicationInformUncheckedException(getText("itil.ticket.exception.taskDone"));
			}
		}

		//TODO:判断是否有权限等操作
		if("create".equals(super.getTask().getWfStage())) {
			return hasPermissionOnCreate();
		} else {
			if(!getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process")) {
				return false;
			} else {
				List curActors = incidentFacade.getCurActors(incident.getId());
				for(int i = 0; i < curActors.size(); i++) {
					IncidentCurActor ica = (IncidentCurActor) curActors.get(i);
					if(getCurrentUser().getId().equals(ica.getActorId())) {
						return true;
					}
				}
				return true;
			}
			
		}
	}
	
	public boolean hasDeletePermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}
	
	public boolean hasDeleteAffectCiPermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
	}

	@Override
	public boolean hasDeleteRelatingAssetPermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
	}
	
	/**
	 * True only when the stored incident has no flow number yet and its recorder id equals the
	 * current user's id.
	 */
	private boolean hasPermissionOnCreate() {
		//TODO：需要判断是否是事件提起人，草稿状态，只有这样才可以进行处理
		Incident _incident = IncidentFactory.newIncident();
		_incident = incidentFacade.loadIncident(incident.getId());
		//TODO：User对象的的equals没有判断，只能选择逐一比较
		if(StringUtils.isEmpty(_incident.getFlowNo()) && getCurrentUser().getId().equals(_incident.getRecorder()))
			return true;
		else
			return false;
	}
	
	/**
	 * A null or empty id returns null without calling the file proxy.
	 */
	public List getUploadFiles(String type, String id){
		if(StringUtils.isEmpty(id)){
			return null;
		}
		return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type,id);
	}

	
	/**
	 * One task is returned whatever its actor. With several tasks, the first whose actor equals
	 * the current user is returned. A null list, an empty list (size 0 is not 1 and the loop finds
	 * nothing) or no match gives null.
	 */
	public Task getTaskByProcessId(String processId) {
		List list = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
		if (list != null) {
			if (list.size() == 1) {
				return (Task)list.get(0);
			} else {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					Task task = (Task) it.next();
					if (task.getActor().equals(AppContextMgr.getCurrentUser())) {
						return task;
					}
				}
			}
		}
		return null;
	}

}
