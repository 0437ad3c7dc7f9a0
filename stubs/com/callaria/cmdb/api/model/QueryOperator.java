package com.callaria.cmdb.api.model;

/**
 * Stands in for the comparison operators of CMDB queries (com.callaria.cmdb.api, client of the
 * CMDB server, not to be had); the program only compares for equality.
 */
public enum QueryOperator {
	EQUALS("=");

	private final String code;

	private QueryOperator(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
