/*
 * ACL row binding a principal, which may be a user id or a role id, to a comma-separated action
 * list on one resource within one domain; grants tests that list against a single action.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 资源访问控制项：在一个域中，授予主体（用户ID或角色ID）对一个资源的若干操作（逗号分隔的操作代码）
 */
public class ResourceAclEntry implements Serializable {
	private static final long serialVersionUID = 3377460385296421155L;

	private long id;
	private String domainId;
	private long resourceId;
	private String principalId;
	private String actions;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getPrincipalId() {
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	/** actions 含该操作或含 admin 时为真 */
	public boolean grants(ResourceAction action) {
		if (actions == null)
			return false;
		// Each code is trimmed, so "view, admin" matches VIEW, and for DELETE the first code fails
		// and admin then returns true; null actions grant nothing.
		for (String code : actions.split(",")) {
			code = code.trim();
			if (code.equals(action.getCode()) || code.equals(ResourceAction.ADMIN.getCode()))
				return true;
		}
		return false;
	}
}
