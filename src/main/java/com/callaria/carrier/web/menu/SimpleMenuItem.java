/*
 * Mutable menu item: the constructor fixes id, label, hidden flag and permissions, while icon,
 * action and restriction can be changed later through setters.
 */
package com.callaria.carrier.web.menu;

/**
 * 菜单项的缺省实现：链接到url的菜单项，可带图标、权限（逗号分隔的功能权限）和显示限制（脚本）。
 */
public class SimpleMenuItem implements MenuItem {
	private String id;

	private String label;

	private boolean hidden;

	private String permissions;

	/**
	 * null until setIcon is called.
	 */
	private Icon icon;

	private Action action;

	/**
	 * null until setRestriction is called, so an item built by the constructor alone carries no
	 * restriction.
	 */
	private String restriction;

	/**
	 * A blank url gives the placeholder action "##".
	 */
	public SimpleMenuItem(String id, String label, String url, boolean hidden, String permissions) {
		this.id = id;
		this.label = label;
		this.hidden = hidden;
		this.permissions = permissions;
		// The url becomes the first argument of a new Action; the other two arguments are null,
		// and setAction can replace the whole action later.
		this.action = new Action(url, null, null);
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getPermissions() {
		return permissions;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}
}
