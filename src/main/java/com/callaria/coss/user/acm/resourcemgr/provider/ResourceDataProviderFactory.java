/*
 * Lazily created singleton that maps each ResourceType to the provider listing its values. The
 * constructor registers a BizCode-backed provider for KNOWNLEDGE_TYPE and another for ROTA_TIME.
 * setDataProviders adds entries keyed by each provider's own getSupportResourceType, or replaces
 * existing ones.
 */
package com.callaria.coss.user.acm.resourcemgr.provider;

import com.callaria.coss.user.acm.ResourceConstants.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 资源值提供者工厂 */
public class ResourceDataProviderFactory {
	private Map<ResourceType, ResourceDataProvider> dataProviders = 
		new HashMap<ResourceType, ResourceDataProvider>();

	private static ResourceDataProviderFactory INSTANCE;
	
	private ResourceDataProviderFactory() {
		dataProviders.put(ResourceType.KNOWNLEDGE_TYPE, 
			new BizCodeDataProvider(ResourceType.KNOWNLEDGE_TYPE));
		dataProviders.put(ResourceType.ROTA_TIME, 
			new BizCodeDataProvider(ResourceType.ROTA_TIME));
	}

	public static ResourceDataProviderFactory getInstance() {
		if (INSTANCE == null)
			INSTANCE = new ResourceDataProviderFactory();

		return INSTANCE;
	}
	
	
	/**
	 * @param resType 不支持的ResourceType返回的是默认的DataProvider，这种DataProvider将不能得到任何数据
	 */
	public ResourceDataProvider getDataProvider(ResourceType resType) {
		// A null or unregistered type gets a fresh DefaultResourceDataProvider, so this method
		// never returns null.
		if (resType == null || !dataProviders.containsKey(resType))
			return new DefaultResourceDataProvider();

		return dataProviders.get(resType);
	}

	public List<ResourceDataProvider> getDataProviders() {
		// Returns a copy, so changing the list does not touch the registered map.
		return new ArrayList<ResourceDataProvider>(dataProviders.values());
	}

	public void setDataProviders(List<ResourceDataProvider> dataProviders) {
		// A null or empty list leaves the map as it is. A provider for an already mapped type,
		// including one of the constructor's two, replaces the earlier entry.
		if (dataProviders != null && !dataProviders.isEmpty()) {
			for (ResourceDataProvider resDataProvider : dataProviders) 
				this.dataProviders.put(resDataProvider.getSupportResourceType(), resDataProvider);
		}
	}
}
