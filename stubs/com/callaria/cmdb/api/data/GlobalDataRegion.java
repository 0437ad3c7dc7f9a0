package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's global region (see DataRegion): every instance as last saved,
 * audited or not.
 */
public final class GlobalDataRegion implements DataRegion {
	public static final GlobalDataRegion INSTANCE = new GlobalDataRegion();

	private GlobalDataRegion() {
	}
}
