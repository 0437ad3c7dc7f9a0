/*
 * Plain serializable bean for a business unit: its ID, name, the parent unit's ID, the owning
 * domain's ID and an int sort value. It keeps Object identity for equality, unlike Department.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 业务单位（机构）：属于一个管理域，单位之间构成树
 */
public class Organization implements Serializable {
	private static final long serialVersionUID = 23120575530871L;

	private String id;
	private String name;
	/**
	 * getChildOrganizations walks the tree by this value.
	 */
	private String parentId;
	private String domainId;
	private int sort;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
