/*
 * An update action whose anonymity flag stays the string "true" unless the request sets it.
 */
package com.callaria.itil.incident.view.action;

public class IncidentInfoAnonymityAction extends UpdateIncident {

	private String anonymity="true";
	public String getAnonymity() {
		return anonymity;
	}
	public void setAnonymity(String anonymity) {
		this.anonymity = anonymity;
	}
}
