package com.callaria.module.ais.service;

import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AbstractSearchObject;

/**
 * Stands in for the index service of the full-text search server's client (AIS, a separate program
 * that is not to be had). AisRmiServicesFactory answers it in this process.
 */
public interface AisIndexService {
	void creatIndex(AbstractSearchObject object) throws AisServiceException;

	void updateIndex(AbstractSearchObject object) throws AisServiceException;

	/** the object of that id, with its attachments, from every core */
	void deleteIndex(String id) throws AisServiceException;

	void deleteIndexByIdCore(String id, String coreName) throws AisServiceException;

	/** the module's objects, all replaced by those that the provider hands on */
	void reindex(String moduleId, String classId, ReindexDataProvider provider) throws AisServiceException;
}
