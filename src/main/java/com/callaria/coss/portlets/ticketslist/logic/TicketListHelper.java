/*
 * Builds priority label maps for incident, problem and change tickets, and performs bulk task
 * actions for the ticket list, returning small JSON-like strings. Incident labels come from the
 * SLA list of the injected IncidentManageFacade, and change labels come from the "change_priority"
 * business codes of the injected BizCodeFacade. Problem labels are fixed. Both facades are set
 * through setters on the shared singleton and must be set before the matching lookup runs.
 */
package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.logic.TicketLogicMgr;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.logic.internal.IncidentManageFacade;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TicketListHelper {
	private static final Log logger = LogFactory.getLog(TicketListHelper.class);
	/**
	 * Eagerly created single instance; the private constructor stops any other from being made, so
	 * every caller shares the injected facades.
	 */
	private static final TicketListHelper instance = new TicketListHelper();
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	private BizCodeFacade codeFacade;
	private IncidentManageFacade incidentManageFacade;
	
	
	public void setIncidentManageFacade(IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}
	
	private TicketListHelper() {
		
	}

	/**
	 * The whole map is rebuilt on each call. An unknown priority within a known module yields null
	 * from Map.get, while a null argument or an unknown module yields an empty string.
	 */
	public String getPriorityLabel(String moduleId,String priority){
		if(moduleId == null || priority == null)
			return "";
		if("incident".equals(moduleId))
			return getIncidentPriorityLabelMap().get(priority);
		else if("problem".equals(moduleId))
			return getProblemPriorityLabelMap().get(priority);
		else if("change".equals(moduleId))
			return getChangePriorityLabelMap().get(priority);
		else
			return "";
	}
	
	public Map<String, String> getChangePriorityLabelMap(){
		Map<String,String> map = new HashMap<String,String>();
		// A null list gives an empty map; each code maps its id to its label, and a repeated id
		// keeps the later label.
		List<?> list = codeFacade.getBizCodes("change_priority");
		if(list == null)
			return map;
		Iterator<?> it = list.iterator();
		BizCodeBean bean = null;
		while(it.hasNext()){
			bean = (BizCodeBean) it.next();
			map.put(bean.getDsId(),bean.getDsLabel());
		}
		return map;
	}
	
	public Map<String, String> getIncidentPriorityLabelMap(){
		Map<String,String> map = new HashMap<String,String>();
		// Keyed by SLA priority with its description; a null list and repeated priorities are
		// handled as in the change map.
		List<SLA> list = incidentManageFacade.listSla();
		if(list == null)
			return map;
		Iterator<?> it = list.iterator();
		SLA sla = null;
		while(it.hasNext()){
			sla = (SLA) it.next();
			map.put(sla.getPriority(),sla.getDepict());
		}
		return map;
	}

	public Map<String, String> getProblemPriorityLabelMap(){
		Map<String,String> map = new HashMap<String,String>();
		// Fixed labels for priority codes "1" to "4", highest first.
		map.put("1","极高");
		map.put("2","高");
		map.put("3","中");
		map.put("4","低");
		return map;
	}
	
	/**
	 * Assigns the tasks one at a time; a failure is logged and skipped, so three ids with one
	 * failing give {count:2}, with the key unquoted.
	 */
	public String pullTasks(String[] taskIds, String userId) {
		StringBuilder sb = new StringBuilder("{");
		int count = 0;
		for (String id : taskIds) {
			try {
				TicketFacadeMgr.getInstance().getTicketTemplate().updateTaskActor(id, userId, true);
				count++;
			} catch (Exception e) {
				logger.error("接单时发生错误。", e);
			}
		}
		sb.append("count:").append(count).append("}");
		return sb.toString();
	}

	/**
	 * taskIds and ticketIds are parallel arrays matched by index. Any exception in a pair,
	 * including an index past the end of ticketIds, is logged and that pair is not counted.
	 */
	public String reallocateTasks(String processId, String[] ticketIds, String[] taskIds, String userId) {
		// Looked up once and reused as the single-element actor list for every ticket.
		UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(userId);
		List<UserBean> users = new ArrayList<UserBean>();
		users.add(user);

		StringBuilder sb = new StringBuilder("{");
		int count = 0;
		for (int i = 0; i < taskIds.length; i++) {
			try {
				TicketFacadeMgr.getInstance().getTicketTemplate().updateTaskActor(taskIds[i], userId, false);
				TicketFacadeMgr.getInstance().getTicketCallback(processId).updateTicketCurActors(ticketIds[i], users);
				ProcessObject runJbpm = BizObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(ticketIds[i]);
				if(runJbpm != null){
					auditlog.audit("分配工单"+runJbpm.getTitle()+"给用户"+user.getAccount(), 2);
				}
				
				count++;
			} catch (Exception e) {
				logger.error("改派工单时发生错误。", e);
			}
		}
		sb.append("count:").append(count).append("}");
		return sb.toString();
	}

	public String countTodoTasks(int queryRange, String[] models) {
		Map<String,String> dataMap = TicketLogicMgr.getInstance().getTicketLogic().countTodoTasks(queryRange, models);
		// No data gives an empty JSON array rather than an object.
		if(dataMap == null || dataMap.isEmpty())
			return "[]";
		StringBuilder sb = new StringBuilder("{");
		// Each entry is written as 'key':'value', with a comma before every entry after the first,
		// e.g. {'incident':'3','change':'1'}; order follows the map's iteration.
		for(String key : dataMap.keySet()){
			if(sb.length() > 1)
				sb.append(",");
			sb.append("'").append(key).append("':'").append(dataMap.get(key)).append("'");
		}
		sb.append("}");
		return sb.toString();
	}
	public static TicketListHelper getInstance() {
		return instance;
	}

	public void setCodeFacade(BizCodeFacade codeFacade) {
		this.codeFacade = codeFacade;
	}
}
