package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's record of where a saved instance comes from (the system and
 * its key there, such as "coss" and "acm.D100"); the CMDB server is not to be had.
 */
public class InstanceSource {
	private final String system;
	private final String key;

	public InstanceSource(String system, String key) {
		this.system = system;
		this.key = key;
	}
}
