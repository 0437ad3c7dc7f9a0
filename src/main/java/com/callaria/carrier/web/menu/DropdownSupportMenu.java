/*
 * Extends the flat menu with a second list of items shown under a dropdown label. Visibility
 * filtering, duplicate-rejecting add and id lookup mirror SimpleMenu, but they work on the
 * dropdown list. Lookup goes through an id map that is built on the first getDropMenuItem call.
 * getAllMenuItems joins both lists into a fresh list.
 */
package com.callaria.carrier.web.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含二级菜单（下拉菜单）的菜单模型.<br>
 * 运行效果将根据当前风格而变化，不同风格可能呈现一样的效果。
 */
public class DropdownSupportMenu extends SimpleMenu {
	private String dropdownLabel = "更多";

	/**
	 * Stays null until a constructor, setDropdownMenuItems or addDropdownMenuItem supplies a list,
	 * so readers must allow for null.
	 */
	private List<MenuItem> dropdownMenuItems = null;

	/**
	 * Maps item id to dropdown item. It is created by initDropdownMenuItemCache on the first
	 * getDropMenuItem call and reused after that.
	 */
	private Map<String, MenuItem> dropItemCache;
	
	
	public DropdownSupportMenu(String parentId) {
		super(parentId);
		
	}

	public DropdownSupportMenu() {
		// Passes a null parent id and two empty lists, so this menu starts with a non-null
		// dropdown list.
		this(null, new ArrayList<MenuItem>(), new ArrayList<MenuItem>());
	}
	
	public DropdownSupportMenu(String parentMenuId, List<MenuItem> menuItems) {
		super(parentMenuId, menuItems);
	}
	
	public DropdownSupportMenu(String parentMenuId, List<MenuItem> menuItems, List<MenuItem> dropdownMenuItems) {
		super(parentMenuId, menuItems);
		this.dropdownMenuItems = dropdownMenuItems;

	}

	public boolean hasDropdownMenuItem() {
		return (this.dropdownMenuItems != null)
				&& (!this.dropdownMenuItems.isEmpty());
	}

	/**
	 * With includeHidden true, any dropdown item counts. With false, only items whose isHidden()
	 * is false count, so a list of two hidden items gives false.
	 */
	public boolean hasDropdownMenuItem(boolean includeHidden) {
		if(includeHidden)
			return hasDropdownMenuItem();
		return !this.getVisibleDropdownMenuItems().isEmpty();
		
	}
	public MenuItem getDropMenuItem(String menuItemId) {
		if (this.dropItemCache == null) {
			this.initDropdownMenuItemCache();
		}

		return this.dropItemCache.get(menuItemId);
	}

	/**
	 * Top-level items come first, then dropdown items. The result is a new list, so adding to it
	 * or removing from it leaves the menu unchanged.
	 */
	public List<MenuItem> getAllMenuItems() {
		List<MenuItem> tmp = new ArrayList<MenuItem>(super.getMenuItems());
		if ((this.dropdownMenuItems != null) && (!this.dropdownMenuItems.isEmpty())) {
			tmp.addAll(this.dropdownMenuItems);
		}
		return tmp;
	}
	
	/**
	 * Creates the list on first use. An item already present by equals() is rejected with false.
	 */
	public boolean addDropdownMenuItem(MenuItem menuItem) {
		if (this.dropdownMenuItems == null) {
			this.dropdownMenuItems = new ArrayList<MenuItem>();
		}
		if (this.dropdownMenuItems.contains(menuItem)) {
			return false;
		}
		return this.dropdownMenuItems.add(menuItem);
	}

	/**
	 * Returns false when there is no list or it is empty; otherwise it returns List.remove's
	 * result.
	 */
	public boolean removeDropdownMenuItem(MenuItem menuItem) {
		if ((this.dropdownMenuItems == null) || (this.dropdownMenuItems.isEmpty())) {
			return false;
		}
		return this.dropdownMenuItems.remove(menuItem);
	}
	
	/**
	 * Returns the stored list itself, which may be null.
	 */
	public List<MenuItem> getDropdownMenuItems() {
		return this.dropdownMenuItems;
	}
	
	
	public List<MenuItem> getVisibleDropdownMenuItems(){
		List<MenuItem> result = new ArrayList<MenuItem>();
		if(this.dropdownMenuItems == null)
			return result;
		for(MenuItem item : this.dropdownMenuItems){
			if(!item.isHidden())
				result.add(item);
		}
		return result;
	}

	public void setDropdownMenuItems(List<MenuItem> dropdownMenuItems) {
		this.dropdownMenuItems = dropdownMenuItems;
	}

	public String getDropdownLabel() {
		return this.dropdownLabel;
	}

	public void setDropdownLabel(String dropdownLabel) {
		// A null or empty label is ignored and the current label is kept.
		if ((dropdownLabel != null) && (dropdownLabel.length() > 0)) {
			this.dropdownLabel = dropdownLabel;
		}
	}

	private void initDropdownMenuItemCache() {
		if (this.dropItemCache == null) {
			this.dropItemCache = new HashMap<String, MenuItem>();
		}
		if ((this.dropdownMenuItems == null) || (this.dropdownMenuItems.isEmpty())) {
			return;
		}
		// When two items share an id, the later one overwrites the earlier in the map.
		for (MenuItem mi : this.dropdownMenuItems)
			this.dropItemCache.put(mi.getId(), mi);
	}

}
