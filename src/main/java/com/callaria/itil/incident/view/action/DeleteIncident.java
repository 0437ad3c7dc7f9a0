/*
 * Deletes an incident for a request that expects a plain-text reply: any error text is written
 * straight to the response body, and "none" is returned so no view renders. Deletion is allowed
 * for the sole current handler of a draft incident; otherwise it needs view and delete
 * permissions.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.List;

import org.apache.struts2.ServletActionContext;

/**
 * 功能描述:删除事件
 */
public class DeleteIncident extends BaseIncidentAction implements ActionProtected{

	private static final long serialVersionUID = -3237520385624393755L;

	public String execute() throws Exception{

		// Both the id and the process id are required. Facade errors are reported as their message
		// text rather than rethrown.
		if (incident.getId() != null && incident.getProcessId() != null) {
			try {
				incidentFacade.deleteIncident(incident);
			} catch (Exception e) {
				ServletActionContext.getResponse().getWriter().print(e.getMessage());
			}
		} else {
			ServletActionContext.getResponse().getWriter().print("参数错误！");
		}
		return "none";
	}

	/**
	 * 清求处于草拟状态，并且当前处理人只有自己时，允许删除；
	 * 否则按功能权限判断
	 * @see com.callaria.itil.user.view.action.ActionProtected#hasPermission()
	 */
	public boolean hasPermission() {
		// Replaces the request-bound incident with the stored one, so the status and actors
		// checked below come from the store, and execute also sees the stored fields if it runs
		// afterwards.
		incident = incidentFacade.loadIncident(incident.getId());
		//草拟状态，并且，当前处理人只有一个，并且就是自己。
		if("草拟".equals(incident.getStatus())){
			List<IncidentCurActor> users = getIncidentCurActors();
			if (users != null && users.size() == 1 && getCurrentUser().getId().equals(users.get(0).getActorId()))
				return true;
		}

		UserBean userBean = getCurrentUser();
		boolean hasPerm = userBean.checkResViewPerm("incident", "itsm_bizModule") && userBean.checkFunctionPermission("itsm_itil_ticket_delete");
		return hasPerm;
	}
}
