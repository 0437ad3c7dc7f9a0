/*
 * Contract for permission checks, role lookups and resource ACL maintenance. Checks come in two
 * forms: hasPermission resolves a session to its user and delegates, while hasUserPermission takes
 * the user directly and lets callers add role ids. Role and permission queries return arrays, and
 * ACL entries are addressed by domain, resource and principal.
 */
package com.callaria.acm.authorization.service;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.user.entity.User;

import java.io.Serializable;
import java.util.Collection;

/**
 * 授权服务。用户在一个域中的权限来自他在该域的角色（直接授予或经用户组授予）：
 * 功能权限按权限树继承并受权限约束限制；资源权限来自该域中授予用户或其角色的访问控制项（授予上级资源实例即授予
 * 其下的实例），资源实例的创建人和属主拥有它的全部操作；受域约束的资源只在它关联的域中有效。
 */
public interface AuthorizationService {
	/** 会话的用户在指定域中是否有该权限；会话不存在时为 false */
	boolean hasPermission(String domainId, Permission permission, String sessionId);

	/**
	 * 用户在指定域中是否有该权限
	 * @param extraRoleIds 另外计入的角色（如值班得到的动态角色），可为 null
	 */
	boolean hasUserPermission(String userId, String domainId, Permission permission, Collection<String> extraRoleIds);

	/** 用户是否（直接或经用户组）拥有该角色 */
	boolean hasRole(String userId, String roleId);

	Role getRoleById(String roleId);

	Role[] getDomainRoles(String domainId);

	/**
	 * @param domainId 为 null 时返回所有域中的角色
	 * @param includeIndirect 为真时含经用户组得到的角色
	 */
	Role[] getUserRoles(String userId, String domainId, boolean includeIndirect);

	User[] getUsersByRole(String roleId, boolean includeIndirect);

	/** 直接授予角色的功能权限 */
	FunctionPermission[] getFunctionPermissionsInRole(String roleId);

	/** 直接授予角色的功能权限及其全部下级 */
	FunctionPermission[] getFuncPermsIncludeInheritInRole(String roleId);

	/** @return 新访问控制项的ID */
	long addResourceAclEntry(ResourceAclEntry entry);

	/** 删除由域ID、资源ID与主体ID确定的访问控制项 */
	void deleteResourceAclEntry(ResourceAclEntry entry);

	/**
	 * Returns only entries stored for exactly this resource id in this domain; the
	 * implementation's permission check calls it once per resource it climbs through.
	 */
	ResourceAclEntry[] getResourceAcl(String domainId, long resourceId);

	/** 会话的用户（本人及其角色）在该域中对该资源的访问控制项 */
	ResourceAclEntry[] getCurrUserResourceAcl(String domainId, long resourceId, Serializable sessionId);
}
