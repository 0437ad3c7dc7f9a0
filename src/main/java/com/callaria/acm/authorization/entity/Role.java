/*
 * Role bean scoped to a domain through domainId; its id is what role membership checks compare and
 * what ACL entries may use as a principal id alongside user ids.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 角色：属于一个管理域，授予其成员（用户或用户组）一组功能权限
 */
public class Role implements Serializable {
	private static final long serialVersionUID = 2293536425741187187L;

	private String id;
	private String name;
	private String description;
	private String domainId;
	private int sort;

	public Role() {
	}

	/**
	 * Leaves id null; only name and domain are filled.
	 */
	public Role(String name, String domainId) {
		this.name = name;
		this.domainId = domainId;
	}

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
