/*
 * Declares the operations a menu store provides: listing root menus, listing the direct children
 * of a parent, lookup by id, and adding, removing and updating menus and items. Each change
 * reports its outcome as a boolean.
 */
package com.callaria.carrier.web.menu.logic;

import com.callaria.carrier.web.menu.Menu;
import com.callaria.carrier.web.menu.MenuItem;

import java.util.List;

/**
 * 菜单管理器。
 */
public interface MenuManager {

	/**
	 * 获得所有根菜单。
	 */
	public List<Menu> getRootMenus();

	/**
	 * 获得指定菜单模型的所有子菜单（只获得一级）。
	 * 
	 * @param parentId
	 *            父菜单ID
	 */
	public List<Menu> getMenuByParent(String parentId);
	
	public Menu getMenu(String menuId);

	public boolean addMenu(String menuId ,Menu menu);

	public boolean removeMenu(String menuId);

	/**
	 * insertFirst chooses whether the item goes at the start or the end among its siblings.
	 * parentMenuItemId names the item it goes under.
	 */
	public boolean addMenuItem(String menuId, String parentMenuItemId,
			MenuItem menuItem, boolean insertFirst);

	public boolean removeMenuItem(String menuItemId);

	public boolean updateMenuItem(MenuItem menuItem);
}
