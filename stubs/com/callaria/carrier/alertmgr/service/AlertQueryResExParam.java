package com.callaria.carrier.alertmgr.service;

/**
 * Stands in for the alert query of the Arbiter alert server's client (the server is a separate
 * program that is not to be had) that is limited to the alert navigation nodes a user may see.
 */
public class AlertQueryResExParam extends AlertQueryParam {

	public void setResIds(String[] resIds) {
		params.put("resIds", resIds);
	}
}
