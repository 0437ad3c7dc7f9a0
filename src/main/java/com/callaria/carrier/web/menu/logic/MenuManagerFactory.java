/*
 * Holds menu managers by id in a static map. The map is seeded with an XmlMenuManager under the
 * key "default", and that same instance is returned by the no-argument getter.
 */
package com.callaria.carrier.web.menu.logic;

import com.callaria.carrier.web.menu.logic.xml.XmlMenuManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单管理器模块客户端。
 */
public class MenuManagerFactory {

	private static MenuManager defaultMenuManager;

	private static Map<String, MenuManager> map = new HashMap<String, MenuManager>();

	static {
		defaultMenuManager = new XmlMenuManager();
		map.put("default", defaultMenuManager);
	}

	public static MenuManager getMenuManager() {
		return defaultMenuManager;
	}

	/**
	 * An unknown id throws IllegalArgumentException instead of returning null.
	 */
	public static MenuManager getMenuManager(String managerId) {
		MenuManager mgr = map.get(managerId);
		if (mgr == null) {
			throw new IllegalArgumentException("找不到指定的菜单管理器[ " + managerId + " ]");
		}
		return mgr;
	}

	/**
	 * Replaces any manager already stored under the id. Registering under "default" changes only
	 * the map, not what getMenuManager() returns.
	 */
	public static void setMenuManager(String managerId, MenuManager mgr) {
		map.put(managerId, mgr);
	}
}
