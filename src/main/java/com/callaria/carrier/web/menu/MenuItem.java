/*
 * Read-only properties of one menu entry: label, icon, link action, visibility and access strings.
 */
package com.callaria.carrier.web.menu;

/**
 *   菜单中的项目。
 */
public interface MenuItem{
	public String getId();
	
	public String getLabel();
	
	public Icon getIcon();
	
	public Action getAction();
	
	public boolean isHidden();
	
	public String getPermissions();
	
	public String getRestriction();
}
