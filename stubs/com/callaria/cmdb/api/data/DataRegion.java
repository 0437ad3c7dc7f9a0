package com.callaria.cmdb.api.data;

/**
 * Stands in for the data regions of the CMDB client (com.callaria.cmdb.api, the client of the CMDB
 * server, a separate program that is not to be had): the region a read looks at, the audited data
 * (TrunkDataRegion) or that with the changes still waiting for audit (GlobalDataRegion).
 */
public interface DataRegion {
}
