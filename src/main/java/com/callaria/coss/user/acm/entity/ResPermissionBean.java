/*
 * Wraps a ResourcePermission and defines the action names used for resource permissions. A static
 * helper joins these names into one comma-separated string.
 */
package com.callaria.coss.user.acm.entity;

import com.callaria.acm.authorization.entity.ResourcePermission;

import java.io.Serializable;

/**
 * 资源权限集合封装
 */
public class ResPermissionBean implements Serializable {
	private static final long serialVersionUID = 3212549128903324463L;

	private ResourcePermission resPermission;
	
	/** 查看资源的权限*/
	public static final String VIEW_RES_ACTION = "view";
	
	/**更新资源的权限 */
	public static final String UPDATE_RES_ACTION = "update";
	
	/** 删除资源的权限*/
	public static final String DELETE_RES_ACTION = "delete";
	
	/** 创建资源的权限*/
	public static final String CREATE_RES_ACTION = "create";
	
	/** 管理资源的权限*/
	public static final String ADMIN_RES_ACTION = "admin";
	
	/** 审核资源的权限*/
	public static final String AUDIT_RES_ACTION = "audit";
	
	/**
	 * Stores the permission as given, without a null check.
	 */
	public ResPermissionBean(ResourcePermission resPermission){
		this.resPermission = resPermission;
	}

	public ResourcePermission getResPermission() {
		return resPermission;
	}

	public void setResPermission(ResourcePermission resPermission) {
		this.resPermission = resPermission;
	}

	/**
	 * Builds the names in a fixed order with a comma after each except the last, giving
	 * "create,view,update,delete,audit,admin".
	 */
	public static String getResGroupActions() {
		StringBuffer strs = new StringBuffer();
		strs.append(CREATE_RES_ACTION+",");
		strs.append(VIEW_RES_ACTION+",");
		strs.append(UPDATE_RES_ACTION+",");
		strs.append(DELETE_RES_ACTION+",");
		strs.append(AUDIT_RES_ACTION+",");
		strs.append(ADMIN_RES_ACTION);
		return strs.toString();
	}

	
	
}
