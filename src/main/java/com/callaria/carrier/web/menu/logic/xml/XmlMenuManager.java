/*
 * Implements MenuManager by passing each call on to the static XmlMenuHelper methods. The editing
 * methods are synchronized on the manager instance, so edits through one instance run one at a
 * time; the lookups are not synchronized.
 */
package com.callaria.carrier.web.menu.logic.xml;

import com.callaria.carrier.web.menu.Menu;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.logic.MenuManager;

import java.util.ArrayList;
import java.util.List;

public class XmlMenuManager implements MenuManager {

	public List<Menu> getRootMenus() {
		// Root menus are those without a parentId attribute, kept in file order.
		List<Menu> menus = XmlMenuHelper.getAllMenus();
		List<Menu> rootMenus = new ArrayList<Menu>();
		for (Menu menu : menus) {
			if (menu.getParentId() == null) {
				rootMenus.add(menu);
			}
		}
		return rootMenus;
	}

	public List<Menu> getMenuByParent(String parentId) {
		return XmlMenuHelper.getMenuByParent(parentId);
	}

	public Menu getMenu(String menuId) {
		return XmlMenuHelper.getMenu(menuId);
	}

	public synchronized boolean addMenu(String prevMenuId, Menu menu) {
		return XmlMenuHelper.addMenu(prevMenuId, menu);
	}

	public synchronized boolean removeMenu(String menuId) {
		return XmlMenuHelper.removeMenu(menuId);
	}

	public synchronized boolean addMenuItem(String menuId,
			String prevMenuItemId, MenuItem menuItem, boolean isDropdownItem) {
		// The flag picks the container that receives the new item: dropdown-items when true, items
		// otherwise.
		if (isDropdownItem)
			return XmlMenuHelper.addDropdownMenuItem(menuId, prevMenuItemId,
					menuItem);
		else
			return XmlMenuHelper.addMenuItem(menuId, prevMenuItemId, menuItem);
	}

	public synchronized boolean removeMenuItem(String menuId) {
		return XmlMenuHelper.removeMenuItem(menuId);
	}

	public synchronized boolean updateMenuItem(MenuItem menuItem) {
		return XmlMenuHelper.updateMenuItem(menuItem);
	}

}
