/*
 * Keeps one shared instance that holds the system-node logic and the organization-node service, so
 * code without injection can reach both once the setters have run.
 */
package com.callaria.icoss.organization.logic;

import com.callaria.icoss.organization.service.IOrgNodeService;

public class OrgNodeManager {
	/**
	 * Created when the class loads. Both fields stay null until their setters are called.
	 */
	private static OrgNodeManager INSTANCE = new OrgNodeManager();
	private ISysNodeLogic sysNodeLogic;
	private IOrgNodeService orgNodeService;
	
	public void setOrgNodeService(IOrgNodeService orgNodeService) {
		this.orgNodeService = orgNodeService;
	}
	public IOrgNodeService getOrgNodeService(){
		return this.orgNodeService;
	}
	
	public static OrgNodeManager getInstance() {
		return INSTANCE;
	}

	public ISysNodeLogic getSysNodeLogic() {
		return sysNodeLogic;
	}

	public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
		this.sysNodeLogic = sysNodeLogic;
	}

}
