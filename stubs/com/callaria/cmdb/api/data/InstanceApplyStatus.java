package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's apply status of an instance (com.callaria.cmdb.api, client of
 * the CMDB server, not to be had): whether a ticket applies for a change of it.
 */
public enum InstanceApplyStatus {
	NOTAPPLY(0), APPLYING(1), APPLY(2);

	private final int code;

	private InstanceApplyStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
