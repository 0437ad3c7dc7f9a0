/*
 * Carries parameters that a code-mapping view reads back, such as the tree URL and role reference,
 * with typ starting as "1". execute always returns SUCCESS and hasPermission always returns true,
 * so the action only holds values.
 */
package com.callaria.itil.bizcodemgr.view.action;

import com.callaria.itil.common.web.action.SuperAction;

public class BizCodeMappingAction extends SuperAction{

	private static final long serialVersionUID = 1L;
	private String bizTypeTreeUrl;
	private String roleRefId;
	private boolean multiSelect;
	private String typ = "1";
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect){
		this.multiSelect = multiSelect;
	}
	public String getRoleRefId() {
		return roleRefId;
	}
	public void setRoleRefId(String roleRefId) {
		this.roleRefId = roleRefId;
	}
	public String getBizTypeTreeUrl() {
		return bizTypeTreeUrl;
	}
	public void setBizTypeTreeUrl(String bizTypeTreeUrl) {
		this.bizTypeTreeUrl = bizTypeTreeUrl;
	}
	public boolean hasPermission() {
		return true;
	}
	@Override
	public String execute() throws Exception {
		return SUCCESS;
	}
	public String getTyp() {
		return typ;
	}
	public void setTyp(String typ) {
		this.typ = typ;
	}

}
