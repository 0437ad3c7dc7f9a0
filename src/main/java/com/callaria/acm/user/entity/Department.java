/*
 * Plain serializable bean for a department, with parent and organization IDs that place it in a
 * tree; its identity rests only on the ID.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 部门：属于一个业务单位，部门之间构成树
 */
public class Department implements Serializable {
	private static final long serialVersionUID = 27125363440526L;

	private String id;
	private String name;
	private String description;
	private String parentId;
	private String orgId;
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

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** 同一ID即同一个部门 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Department))
			return false;
		String otherId = ((Department) obj).getId();
		// Two departments with null IDs count as equal, and the other fields are ignored, so a
		// renamed copy with ID d1 still equals the original.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal IDs give equal hashes, and a null ID hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
