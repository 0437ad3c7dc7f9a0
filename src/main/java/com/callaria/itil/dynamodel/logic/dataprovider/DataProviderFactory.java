/*
 * Keeps providers in a concurrent map by id; registering an id again replaces the earlier
 * provider, and a null id or provider throws NullPointerException.
 */
package com.callaria.itil.dynamodel.logic.dataprovider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据提供者的登记处（提供者在init中登记自己）。
 */
public class DataProviderFactory {
	private static final Map<String, DataProvider> providers = new ConcurrentHashMap<String, DataProvider>();

	public static void setProvider(String id, DataProvider provider) {
		providers.put(id, provider);
	}

	public static DataProvider getProvider(String id) {
		return providers.get(id);
	}
}
