/*
 * Plain serializable bean for a user group: its ID, name, parent group ID and an int sort value.
 * getRootUserGroup picks groups without a parent, and getChildUserGroups walks down by parentId.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 用户组：用户组之间构成树，根用户组没有上级
 */
public class UserGroup implements Serializable {
	private static final long serialVersionUID = 11974425925811L;

	private String id;
	private String name;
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
}
