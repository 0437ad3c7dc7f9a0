package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 权限约束：禁用ID为 id 的功能权限及其所有下级（如未授权的产品模块、停用的站点）
 */
public class PermissionConstraint implements Serializable {
	private static final long serialVersionUID = -8737380012345530731L;

	private String id;
	private String name;

	public PermissionConstraint() {
	}

	public PermissionConstraint(String id, String name) {
		this.id = id;
		this.name = name;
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
}
