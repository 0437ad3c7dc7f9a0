/*
 * Backs the helpdesk main page. execute only returns "mainPage", and the page pulls its data
 * through the getters. Ticket types come from the current user's permissions, tasks from the
 * injected TicketTemplate and today's rotas from the injected RotaFacade. Each of the two must be
 * set before its getter runs.
 */
package com.callaria.itil.helpdesk.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.rota.logic.RotaFacade;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;

import java.util.ArrayList;
import java.util.List;

public class MainPageAction extends SuperAction {
	public static final String CMD_MAINPAGE = "mainPage";

	private List ticketTypesList = new ArrayList();
	private TicketTemplate ticketTemplate;
	private List taskList;
	private RotaFacade rotaServer;
	
	public List getTicketTypesList() {
		UserBean usr = AppContextMgr.getCurrentUser();
		// The list is a field reused across calls, so it is cleared and rebuilt on each call in a
		// fixed order. The last entry, "job", checks a function permission instead of a module
		// view.
		ticketTypesList.clear();

		if(usr.checkResViewPerm(Incident.TICKET_TYPE, "itsm_bizModule")){
			ticketTypesList.add(Incident.TICKET_TYPE);
		}

		if(usr.checkResViewPerm("change", "itsm_bizModule")){
			ticketTypesList.add("change");
		}
		
		if(usr.checkResViewPerm("problem", "itsm_bizModule")){
			ticketTypesList.add("problem");
		}
		
		if(usr.checkResViewPerm("bulletin", "itsm_bizModule")){
			ticketTypesList.add("bulletin");
		}
		if(usr.checkFunctionPermission("itsm_itil_jobSchedule_create")){
			ticketTypesList.add("job");
		}
		return ticketTypesList;
	}

	public String execute() throws Exception {
		return CMD_MAINPAGE;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public List getTaskList() {
		// Loaded once per action instance, with pooled tasks appended to the list that findTasks
		// returned.
		if(taskList == null){
			taskList = ticketTemplate.findTasks(AppContextMgr.getCurrentUser().getId(), "");
			List polledTasks = ticketTemplate.findPooledTasks(AppContextMgr.getCurrentUser().getId(), "");
			taskList.addAll(polledTasks);
		}
		return taskList;
	}

	public List getTodayList() {
		return rotaServer.getTodayRotas();
	}

	public void setRotaServer(RotaFacade rotaServer) {
		this.rotaServer = rotaServer;
	}
	
	public static String getBaseUrl(String ticketType) {
		// The key is built from the type, so "change" reads "itil.ticket.baseUrl.change".
		return AppContextMgr.getText("itil.ticket.baseUrl." + ticketType);
	}

	public static void pullTask(String taskId, String ticketType, String userId) {
			TicketFacadeMgr.getInstance().getTicketCallback(ticketType).pullTask(taskId, userId);
	}
}
