/*
 * Struts 2 portlet action for archived tickets. execute dispatches on the inherited command field
 * to delete, recover or purge tickets through the process-object facade, and then returns the
 * query result. Bulk commands first reload the closed tickets that match processObjectBo and pass
 * that whole list on. The class also caches the render namespace and maps ticket class names to
 * display labels.
 */
package com.callaria.coss.portlets.ticketarchive;

import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;

import java.util.List;

import javax.portlet.PortletPreferences;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.portlet.context.PortletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;

public class TicketArchiveAction extends PageEnabledSuperAction implements PortletPreferencesAware {

	private static final long serialVersionUID = 1L;
	private PortletPreferences prefs;
	/**
	 * 查询条件bo
	 */
	public ProcessObjectBo processObjectBo = new ProcessObjectBo();
	/**
	 * 归档记录列表
	 */
	private List closedTickets;

	public ProcessObjectBo getProcessObjectBo() {
		return processObjectBo;
	}

	public void setProcessObjectBo(ProcessObjectBo processObjectBo) {
		this.processObjectBo = processObjectBo;
	}

	public void setPortletPreferences(PortletPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public String execute() {
		// query only returns; deleteTicket, recoverTicket and delete act on the inherited
		// ticketId. deleteTicket and recoverTicket ignore case, the other commands match exactly,
		// and any unmatched command yields input.
		if ("query".equals(command)) {
			return "query";
		}
		if ("deleteTicket".equalsIgnoreCase(command)) {
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().deleteTicket(ticketId); 
			return "query";
		}
		if ("recoverTicket".equalsIgnoreCase(command)) {
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().recoverTicket(ticketId);
			return "query";
		}
		if ("deleteTickets".equals(command)) {
			closedTickets = getClosedTickets();
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().deleteTickets(closedTickets);
			return "query";
		}
		if ("recoverTickets".equals(command)) {
			closedTickets = getClosedTickets();
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().recoverTickets(closedTickets);
			return "query";
		}
		if ("delete".equals(command)) {
			ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().deleteProcessObject(ticketId);
			return "query";
		}
		return "input";
	}
	public List getClosedTickets(){
		// Passes null as the second argument and overwrites the stored list on every call.
		this.closedTickets = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().getClosedTicket( processObjectBo, null);
		return closedTickets;
	}
	
	private String portletNameSpace = null;
	/**
	 * 取得命名区间
	 */
	public String getPortletNameSpace() {
		// Computed once from the current render response, so it needs a render context unless it
		// has been set first.
		if (StringUtils.isEmpty(portletNameSpace)) {
			portletNameSpace = PortletActionContext.getRenderResponse().getNamespace();
		}
		return portletNameSpace;
	}

	public void setPortletNameSpace(String portletNameSpace) {
		this.portletNameSpace = portletNameSpace;
	}
	/**
	 * 根据英文返回工单集合中文名称
	 * @param name
	 * @return
	 */
	public static String getTicketClassCn(String name){
		// E.g. "Incident" maps to its Chinese label; unmatched names, including null, are returned
		// unchanged.
		if("problem".equalsIgnoreCase(name)){
			name="问题";
		}else if("change".equalsIgnoreCase(name)){
			name="变更";
		}else if("incident".equalsIgnoreCase(name)){
			name="事件";
		}else if("bulletin".equalsIgnoreCase(name)){
			name="公告";
		}else if("fileAudit".equalsIgnoreCase(name)){
			name="公文";
		}
		return name;
	}
}
