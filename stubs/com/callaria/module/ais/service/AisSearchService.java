package com.callaria.module.ais.service;

import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.QueryObject;

import java.util.List;
import java.util.Map;

/**
 * Stands in for the search service of the full-text search server's client (AIS, a separate program
 * that is not to be had). AisRmiServicesFactory answers it in this process.
 */
public interface AisSearchService {
	/**
	 * The hits of the query in all its cores together, best first, one page of them; each hit is its
	 * stored fields by name. The stand-in takes no filter, sort or highlighting (the program passes
	 * null for them).
	 */
	List<Map<String, Object>> mergeSearch(QueryObject query, Object filter, PageParam page, Object sort,
			Object highlight) throws AisServiceException;
}
