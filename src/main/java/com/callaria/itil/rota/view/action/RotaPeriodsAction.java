/*
 * Maintains rota time settings through rotaFacade. save inserts unless command is "update".
 * preUpdate loads the chosen record and sets command to "update", so the form it opens submits as
 * an update.
 */
package com.callaria.itil.rota.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.rota.bean.RotaTime;

import java.util.List;

public class RotaPeriodsAction extends RotaBaseAction {

	private static final long serialVersionUID = -1728871327810933261L;
	
	private RotaTime rotaTime;

	@Override
	public String execute() throws Exception {
		return super.execute();
	}
	
	public String save(){
		// The update command sends a save request on to update instead of inserting.
		if ("update".equals(command)) return update();
		rotaFacade.insertRotaTime(rotaTime);
		return "success";
	}
	public String update(){
		if(rotaTime != null && rotaTime.getId() != null)
			rotaFacade.updatetRotaTime(rotaTime);
		return "success";
	}
	public String config() {
		return "input";
	}
	
	public String preUpdate(){
		// With no record chosen, a message is added and the form opens empty.
		if(rotaTime == null || rotaTime.getId() == null) {
			addActionMessage("请选择要更新的值班时间设置！");
			return config();
		}
		rotaTime  = rotaFacade.getRotaTime(rotaTime.getId());
		command = "update";
		return config();
	}
	
	public String select(){
		return "select";
	}
	
	public String delete(){
		if(rotaTime != null && rotaTime.getId() != null)
			rotaFacade.deleteRotaTime(rotaTime);
		return "success";
	}
	
	@Override
	public List<RotaTime> getList(){
		// Reads every rota time from the facade on each call.
		return rotaFacade.getAllRotaTimes(); 
	}
	
	public void setRotaTime(RotaTime rotaTime) {
		this.rotaTime = rotaTime;
	}

	public RotaTime getRotaTime() {
		return rotaTime;
	}


	public boolean hasPermission() {
		UserBean user = getCurrentUser();
		// Checks the current user's permission for the rota setup function code.
		return user.checkFunctionPermission("itsm_sys_rota_setup");
	}
}
