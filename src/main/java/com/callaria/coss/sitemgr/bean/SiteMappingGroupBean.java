/*
 * Holds a site mapping group's id, name and description together with the list of its mappings.
 */
package com.callaria.coss.sitemgr.bean;

import java.util.List;

/**
 * 站点映射组及其下的映射。
 */
public class SiteMappingGroupBean implements SiteMappingGroup {
	private String id;
	private String name;
	private String descr;
	/**
	 * The list is stored and returned as the same reference, so changing the returned list changes
	 * this group's mappings. It stays null until it is set.
	 */
	private List<SiteMapping> siteMappingList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public List<SiteMapping> getSiteMappingList() {
		return siteMappingList;
	}

	public void setSiteMappingList(List<SiteMapping> siteMappingList) {
		this.siteMappingList = siteMappingList;
	}
}
