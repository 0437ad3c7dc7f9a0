package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's trunk region (see DataRegion): audited instances only.
 */
public final class TrunkDataRegion implements DataRegion {
	public static final TrunkDataRegion INSTANCE = new TrunkDataRegion();

	private TrunkDataRegion() {
	}
}
