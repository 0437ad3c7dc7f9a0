/*
 * Domain bean whose identity is its id alone: equals and hashCode ignore name, parent and sort, so
 * sets and maps of domains work by id.
 */
package com.callaria.acm.domain.entity;

import java.io.Serializable;

/**
 * 管理域：用户、角色、资源都在域中管理，域之间构成一棵树，根域没有上级
 */
public class Domain implements Serializable {
	private static final long serialVersionUID = -6214391851536834120L;

	private String id;
	private String name;
	private String description;
	private String parentId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** 同一ID即同一个域 */
	@Override
	public boolean equals(Object obj) {
		// instanceof lets a subclass equal a plain Domain with the same id, and two domains with
		// null ids are equal.
		if (!(obj instanceof Domain))
			return false;
		String otherId = ((Domain) obj).getId();
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, matching equals treating null ids as equal.
		return id == null ? 0 : id.hashCode();
	}
}
