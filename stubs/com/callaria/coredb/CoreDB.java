package com.callaria.coredb;

import java.util.Properties;

/**
 * Stands in for CoreDB, the engine of the CMDB server (a separate program that is not to be had),
 * which CMDB upgrade tools start in their own process with the install root's jdbc, system and
 * CI-rule files. The CMDB here lives in CMDBServiceFactory's services, in every process, so there
 * is nothing to start or stop.
 */
public class CoreDB {
	public CoreDB(Properties options) {
	}

	public void startup() {
	}

	public void shutdown() {
	}
}
