/*
 * Wraps a FunctionPermission and forwards its basic getters to it, and the setter lets the wrapped
 * permission be replaced.
 */
package com.callaria.coss.user.acm.entity;

import com.callaria.acm.authorization.entity.FunctionPermission;

import java.io.Serializable;

/**
 * 对权限签及库中的一个权限封装类 主要方便调用它的方法
 */
public class FuncPermissionBean implements Serializable {
	private static final long serialVersionUID = 762736739316448273L;
	private FunctionPermission funcPermission;
	
	/**
	 * Stores the permission as given with no null check; with null, each forwarding getter throws
	 * NullPointerException.
	 */
	public FuncPermissionBean(FunctionPermission functionPermission){
		this.funcPermission = functionPermission;
	}

	public FunctionPermission getFuncPermission() {
		return funcPermission;
	}

	public void setFuncPermission(FunctionPermission funcPermission) {
		this.funcPermission = funcPermission;
	}

	public String getDescription() {
		return funcPermission.getDescription();
	}

	public String getId() {
		return funcPermission.getId();
	}

	public String getName() {
		return funcPermission.getName();
	}

	public String getParentId() {
		return funcPermission.getParentId();
	}

	public int getSort() {
		return funcPermission.getSort();
	}
	
}
