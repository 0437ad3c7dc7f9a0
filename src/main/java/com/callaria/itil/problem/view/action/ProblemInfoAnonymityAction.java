/*
 * Variant of ProblemAction that allows only the "view" command, matched without regard to case,
 * and performs no user permission check.
 */
package com.callaria.itil.problem.view.action;

public class ProblemInfoAnonymityAction extends ProblemAction {
	private String anonymity="true";

	public String getAnonymity() {
		return anonymity;
	}

	public void setAnonymity(String anonymity) {
		this.anonymity = anonymity;
	}
	
	@Override
	public boolean hasPermission() {
		return "view".equalsIgnoreCase(command);
	}
}
