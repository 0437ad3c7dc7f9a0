package com.callaria.cmdb.api.service;

import com.callaria.cmdb.api.data.DataService;
import com.callaria.cmdb.api.model.ModelService;

import javax.sql.DataSource;

/**
 * Stands in for the service factory of the CMDB client (com.callaria.cmdb.api, the client of the
 * CMDB server, a separate program that is not to be had, reached over RMI): one model service and
 * one data service that keep the CMDB in this process, so the service is always available. Spring
 * gives it the program's data source, which the CMDB's SQL conditions run on.
 */
public class CMDBServiceFactory {
	private static final CMDBServiceFactory DEFAULT = new CMDBServiceFactory();

	private final ModelService modelService = new ModelService();
	private final DataService dataService = new DataService(modelService);

	public static CMDBServiceFactory getDefault() {
		return DEFAULT;
	}

	public ModelService getModelService() {
		return modelService;
	}

	public DataService getDataService() {
		return dataService;
	}

	public boolean isServiceAvaliable() {
		return true;
	}

	public void setDataSource(DataSource dataSource) {
		dataService.setDataSource(dataSource);
	}
}
