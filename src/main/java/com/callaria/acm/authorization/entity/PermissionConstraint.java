/*
 * Immutable pair of a function-permission id and a display name; the id is matched against
 * permission ids and their ancestors when effective permissions are computed.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 权限约束：禁用ID为 id 的功能权限及其所有下级（如未授权的产品模块、停用的站点）
 */
public class PermissionConstraint implements Serializable {
	private static final long serialVersionUID = -8737380012345530731L;

	private final String id;
	private final String name;

	public PermissionConstraint(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
