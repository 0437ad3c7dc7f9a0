/*
 * Memberless base type; the permission check branches on whether an instance is a
 * FunctionPermission.
 */
package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 权限：功能权限（FunctionPermission）或对某个资源的操作权限（ResourcePermission）
 */
public abstract class Permission implements Serializable {
	private static final long serialVersionUID = 5047359713452710731L;
}
