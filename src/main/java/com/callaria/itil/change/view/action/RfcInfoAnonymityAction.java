/*
 * Shows one change request and its release by the id bound on rfc, with hasPermission always
 * returning true.
 */
package com.callaria.itil.change.view.action;

/**
 * 变更查看无需登录
 */

public class RfcInfoAnonymityAction extends UpdateRfc {

	private String anonymity = "true";

	public String getAnonymity() {
		return anonymity;
	}

	public void setAnonymity(String anonymity) {
		this.anonymity = anonymity;
	}
	
	@Override
	public boolean hasPermission() {
		return true;
	}

	@Override
	public String execute() {
		rfc = changeFacade.loadRfc(rfc.getId());
		release = changeFacade.loadReleaseByRfc(rfc.getId());
		return "input";
	}
}
