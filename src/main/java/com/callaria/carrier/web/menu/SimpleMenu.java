/*
 * Default single-level menu that holds its items in a list. Items are added without duplicates,
 * filtered by visibility and found by id through a map. That map is built on the first getMenuItem
 * call and reused afterwards.
 */
package com.callaria.carrier.web.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  一级列表型菜单。缺省实现。
 */
public class SimpleMenu implements Menu{
	private String id;
	
	private String parentId;
	
	private List<MenuItem> items;
	
	/**
	 * Id-to-item map. It is filled lazily by initMenuItemCache and then kept.
	 */
	private Map<String,MenuItem> itemCache;
	
	public SimpleMenu(String parentId){
		this.items = new ArrayList<MenuItem>();
		this.parentId = parentId;
	}
		
	/**
	 * A null list becomes an empty ArrayList. Otherwise the caller's list is stored by reference
	 * and shared with this menu.
	 */
	public SimpleMenu(String parentId, List<MenuItem> menuItems){
		this.items = new ArrayList<MenuItem>();
		this.parentId = parentId;
		if((menuItems != null))
			this.items = menuItems;
	}
	
	public String getId(){
		return this.id;
	}
	public void setId(String id){
		this.id = id;
	}

	public String getParentId(){
		return this.parentId;
	}

	public void setParentId(String parentId){
		this.parentId = parentId;
	}

	public List<MenuItem> getMenuItems(){
		return this.items;
	}
	
	/**
	 * Returns a new list of the items whose isHidden() is false, in their original order.
	 */
	public List<MenuItem> getVisibleMenuItems(){
		List<MenuItem> result = new ArrayList<MenuItem>();
		for(MenuItem item : this.items){
			if(!item.isHidden())
				result.add(item);
		}
		return result;
	}

	/**
	 * A null id returns null without building the map.
	 */
	public MenuItem getMenuItem(String menuItemId){
		if(menuItemId == null)
			return null;
		
		if(itemCache == null)
			initMenuItemCache();
		return this.itemCache.get(menuItemId);
	}

	public MenuItem getFirstMenuItem(){
		if((items == null) || (items.isEmpty()))
			return null;
		return this.items.get(0);
	}

	public MenuItem getLastMenuItem(){
		if((items == null) || (items.isEmpty()))
			return null;
		return this.items.get(this.items.size() - 1);
	}

	/**
	 * An item that is already present by equals() is rejected with false instead of being added
	 * twice.
	 */
	public boolean addMenuItem(MenuItem menuItem){
		if(items.contains(menuItem)) 
			return false;
		return this.items.add(menuItem);
	}
	
	/**
	 * The index follows List.add(int, E) bounds: 0 puts the item first and size() puts it last.
	 */
	public boolean addMenuItem(int index, MenuItem menuItem){
		if(items.contains(menuItem)) 
			return false;
		this.items.add(index, menuItem);
		return true;
	}
	
	public boolean removeMenuItem(MenuItem menuItem){
		return this.items.remove(menuItem);
	}
	
	private void initMenuItemCache(){
		if(this.itemCache == null)
			this.itemCache = new HashMap<String,MenuItem>();
		
		if((items == null) || (items.isEmpty()))
			return;
		
		Iterator<MenuItem> it = this.items.iterator();
		while(it.hasNext()){
			MenuItem item = it.next();
			// When two items share an id, the later one replaces the earlier in the map.
			this.itemCache.put(item.getId(), item);
		}
	}
}
