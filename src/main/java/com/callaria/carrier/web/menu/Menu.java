/*
 * Read-only view of a menu: its id, its parent id and its items, with lookup by id, visibility
 * filtering and first or last access.
 */
package com.callaria.carrier.web.menu;

import java.util.List;

/**
 *   定义菜单的模型。<br>
 *   这是指定菜单的一种逻辑视图，不代表真实的菜单呈现风格。<br>
 *   对应不同的菜单风格，可能使用同一种模型。
 */
public interface Menu{
	public MenuItem getMenuItem(String menuItemId);
	
	public String getId();
	
	public String getParentId();
	
	public List<MenuItem> getMenuItems();
	
	public List<MenuItem> getVisibleMenuItems();
	
	public MenuItem getFirstMenuItem();
	
	public MenuItem getLastMenuItem();
}
