/*
 * Deletes a change request by the id bound on rfc, reporting a failure's message in the response
 * body instead of a result page.
 */
package com.callaria.itil.change.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeCurActor;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.List;

import org.apache.struts2.ServletActionContext;

public class DeleteRfc extends BaseChangeAction implements ActionProtected{
	private static final long serialVersionUID = 5089800651131895877L;

	@Override
	public boolean hasPermission() {
		// A draft RFC (status "草拟") whose single current actor is the user may be deleted without
		// further checks. Otherwise the user needs view permission on the change module and the
		// ticket-delete function permission. The RFC is loaded by id, so rfc.getId() must already
		// be bound.
		ChangeRfc _rfc = changeFacade.loadRfc(rfc.getId());
		if("草拟".equals(_rfc.getStatus())){
			List<ChangeCurActor> users = getCurActors();
			if(users != null && users.size()==1 && getCurrentUser().getId().equals(users.get(0).getActorId())){
				return true;
			}
		}
		UserBean userBean = this.getCurrentUser();
		return userBean.checkResViewPerm("change", "itsm_bizModule")
				&& userBean.checkFunctionPermission("itsm_itil_ticket_delete");
	}
	
	@Override
	public String execute() throws Exception {
		try {
			getChangeFacade().deleteRfc(rfc.getId());
		} catch (Exception e) {
			ServletActionContext.getResponse()
					.getWriter().print(e.getMessage());
		}
		// "none" means no result page is rendered, whether the delete succeeded or only an error
		// message was written.
		return "none";
	}
}
