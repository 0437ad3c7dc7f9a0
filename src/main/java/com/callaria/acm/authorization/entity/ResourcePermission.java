/*
 * Immutable request for one action on one resource id; the authorization check starts its ACL
 * search at that id and climbs through parent instances.
 */
package com.callaria.acm.authorization.entity;

/**
 * 对一个资源（实例或资源组，按资源ID）执行一种操作的权限
 */
public class ResourcePermission extends Permission {
	private static final long serialVersionUID = -4920264432530946460L;

	private final long resourceId;
	private final ResourceAction action;

	public ResourcePermission(long resourceId, ResourceAction action) {
		this.resourceId = resourceId;
		this.action = action;
	}

	public long getResourceId() {
		return resourceId;
	}

	public ResourceAction getAction() {
		return action;
	}
}
