/*
 * Serializable wrapper that exposes only the id and name of an ACM user group, reading both from
 * the group on each call. The getters dereference the group, so it must not be null.
 */
package com.callaria.coss.user.acm.entity;

import com.callaria.acm.user.entity.UserGroup;

import java.io.Serializable;

/**
 * 封装一个 ACM 用户组
 */
public class UserGroupBean implements Serializable {
	private static final long serialVersionUID = 4427104373823561915L;

	private UserGroup innerUserGroup;

	public UserGroupBean(UserGroup userGroup) {
		this.innerUserGroup = userGroup;
	}

	public String getId() {
		return innerUserGroup.getId();
	}

	public String getName() {
		return innerUserGroup.getName();
	}
}
