/*
 * Supplies incident priority choices as a map from each SLA's priority to its description, which
 * the incident manage facade reads again on every call. init registers a new instance in
 * DataProviderFactory under PROVIDER_ID, and getId reports the same key.
 */
package com.callaria.itil.dynamodel.logic.dataprovider;

import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.logic.IncidentFacadeMgr;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @description：事件优先级提供者
 */
public class IncidentPriorityProvider implements DataProvider {
	public static final String PROVIDER_ID = "PROVIDER_INCIDENT_PRIORITY";
	
	public void init() {
		DataProviderFactory.setProvider(PROVIDER_ID, new IncidentPriorityProvider());
	}
	
	public String getId() {
		return PROVIDER_ID;
	}

	public Map<String, String> getDataMap() {
		Map<String, String> data = new TreeMap<String, String>();
		List<SLA> slas=IncidentFacadeMgr.getInstance().getIncidentManageFacade().listSla();
		
		if (null==slas || slas.isEmpty()) return data;
		
		for (SLA sla : slas) {
			// A later SLA with the same priority overwrites the earlier description, and the
			// TreeMap keeps keys in natural string order.
			data.put(sla.getPriority(), sla.getDepict());
		}
		
		return data;
	}

}
