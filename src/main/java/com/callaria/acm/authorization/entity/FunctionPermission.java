/*
 * Function permission as a tree node, identified by id and linked upward through parentId;
 * AuthorizationServiceImpl keys every permission by id and climbs these links to resolve inherited
 * grants and constraints.
 */
package com.callaria.acm.authorization.entity;

/**
 * 功能权限：功能权限之间构成树，授予上级权限即授予其所有下级权限；
 * 权限约束（PermissionConstraint）禁用的权限及其下级对任何人都不生效
 */
public class FunctionPermission extends Permission {
	private static final long serialVersionUID = -1787616745637417512L;

	private String id;
	private String name;
	private String description;
	/**
	 * Null, or an id not present in the permission table, marks the top of a chain for that climb.
	 */
	private String parentId;
	private int sort;

	public FunctionPermission() {
	}

	public FunctionPermission(String id) {
		this.id = id;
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
