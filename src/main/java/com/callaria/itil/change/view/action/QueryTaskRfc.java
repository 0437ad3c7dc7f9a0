/*
 * Task tab for change requests. execute only chooses the view, and the page's getters then load
 * the user's task list or the user's own RFCs.
 */
package com.callaria.itil.change.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 当前Tab页的查询任务
 *
 */
public class QueryTaskRfc extends BaseChangeAction {
	private List myTaskList;

	@Override
	public boolean hasPermission() {
		// Always allowed; the task lists themselves are filtered by the current user's id.
		return true;
	}
	
	public boolean hasDeletePermission(){
		UserBean userBean = this.getCurrentUser();
		return userBean.checkResViewPerm("change", "itsm_bizModule")
				&& userBean.checkFunctionPermission("itsm_itil_ticket_delete");
	}

	@Override
	public String execute() {
		// "self" goes to INPUT and any other command to SUCCESS; no data is loaded here.
		if ("self".equals(command)) {
			return INPUT;
		} else {
			return SUCCESS;
		}
	}

	public List getTaskList() {
		myTaskList = changeFacade.getTaskList(getCurrentUser().getId(),
				"change");
		List pooledTaskList = changeFacade.getPooledTaskList(getCurrentUser()
				.getId(), "change");
		// Pooled tasks are appended to the user's own task list. If the own list is null, the
		// pooled list is returned alone.
		if (myTaskList != null)
			myTaskList.addAll(pooledTaskList);
		else
			myTaskList = pooledTaskList;
		return myTaskList;
	}

	public List getMyTaskList() {
		// The id is cleared so the search is not narrowed to one RFC and is restricted to the
		// current user instead. This changes the shared rfc field for the rest of the request.
		rfc.setId(null);
		((ChangeRfcBo) rfc).setCurrentUserId(getCurrentUser().getId());
		Map map = new HashMap();
		map.put("rfc", rfc);
		map.put("userId", getCurrentUser().getId());
		map.put("state", state);
		myTaskList = changeFacade.searchRfc(map, getPage());
		//加入当前行为者
		int count = myTaskList.size();
		for(int i = 0;i<count;i++){
			ChangeRfcBo rfcBo = (ChangeRfcBo) myTaskList.get(i);
			rfcBo.setCurActors(changeFacade.getCurActors("1", rfcBo.getId()));
		}
		return myTaskList;
	}
}
