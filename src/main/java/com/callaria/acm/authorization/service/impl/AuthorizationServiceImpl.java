/*
 * Answers permission questions, lists roles and permissions, and maintains ACL entries over the
 * shared iBatis template, one named statement per operation. A function check gathers the user's
 * roles, loads every function permission into an id map, and keeps ids whose own id or an ancestor
 * is granted while neither is constrained. A resource check first asks whether the resource is
 * usable in the domain, then climbs from the resource through parent instances, matching ACL
 * entries against the user id and role ids and accepting creators and owners. Nothing is kept
 * between calls; each check queries the database again.
 */
package com.callaria.acm.authorization.service.impl;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 授权服务（表 acm_role、acm_role_member、acm_function_perm、acm_role_func_perm、acm_perm_constraint、
 * acm_resource_acl，iBatis 命名空间 acm.auth）
 */
public class AuthorizationServiceImpl implements AuthorizationService {
	private static final String NAMESPACE = "acm.auth.";

	/**
	 * A missing session gives false without reaching the database; no extra roles are passed.
	 */
	public boolean hasPermission(String domainId, Permission permission, String sessionId) {
		Session session = SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
		return session != null && hasUserPermission(session.getUserId(), domainId, permission, null);
	}

	public boolean hasUserPermission(String userId, String domainId, Permission permission,
			Collection<String> extraRoleIds) {
		if (userId == null || domainId == null)
			return false;
		// Roles in this domain, direct and through groups, plus caller-supplied ones; the set is
		// mutable, which later lets the user id join it.
		Set<String> roleIds = roleIds(getUserRoles(userId, domainId, true));
		if (extraRoleIds != null)
			roleIds.addAll(extraRoleIds);
		// Anything that is not a FunctionPermission is cast to ResourcePermission below.
		if (permission instanceof FunctionPermission)
			return effectiveFunctionPermissions(roleIds).contains(((FunctionPermission) permission).getId());
		ResourcePermission resPerm = (ResourcePermission) permission;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resourceId", resPerm.getResourceId());
		// A count of zero means the resource is not usable in this domain, and neither ACL nor
		// ownership is consulted.
		if (((Integer) template().queryForObject(NAMESPACE + "countUsableResource", param)).intValue() == 0)
			return false;
		// ACL principal ids may be user ids, so the user joins the role ids to form one principal
		// set.
		roleIds.add(userId);
		// the resource and the instances above it: an entry on a parent reaches what is registered under it, and the
		// creator or owner of an instance holds every action on it
		Set<Long> seen = new HashSet<Long>();
		// Example: resource 30 with parent 20, whose parent is 10 with parent 0, checks entries on
		// 30, 20 and 10 and stops at 0; seen ends the walk if parent links loop back, such as 30
		// to 20 to 30.
		for (long id = resPerm.getResourceId(); id != 0 && seen.add(id);) {
			for (ResourceAclEntry entry : getResourceAcl(domainId, id))
				if (roleIds.contains(entry.getPrincipalId()) && entry.grants(resPerm.getAction()))
					return true;
			ResourceInstance res = ResourceLogicManager.getInstance().getResInstanceLogic().getResInstanceById(id);
			// When no instance is found for this id the climb stops, so nothing above it is
			// checked.
			if (res == null)
				break;
			if (userId.equals(res.getCreator()) || userId.equals(res.getOwner()))
				return true;
			id = res.getParentId();
		}
		return false;
	}

	public boolean hasRole(String userId, String roleId) {
		// A null domain asks for roles across all domains, as the interface describes.
		return roleIds(getUserRoles(userId, null, true)).contains(roleId);
	}

	public Role getRoleById(String roleId) {
		return (Role) template().queryForObject(NAMESPACE + "getRoleById", roleId);
	}

	@SuppressWarnings("unchecked")
	public Role[] getDomainRoles(String domainId) {
		List<Role> list = template().queryForList(NAMESPACE + "getDomainRoles", domainId);
		return list.toArray(new Role[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public Role[] getUserRoles(String userId, String domainId, boolean includeIndirect) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("domainId", domainId);
		// The indirect key is put only when true, so statements see it absent rather than false.
		if (includeIndirect)
			param.put("indirect", Boolean.TRUE);
		List<Role> list = template().queryForList(NAMESPACE + "getUserRoles", param);
		return list.toArray(new Role[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public User[] getUsersByRole(String roleId, boolean includeIndirect) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("roleId", roleId);
		if (includeIndirect)
			param.put("indirect", Boolean.TRUE);
		List<User> list = template().queryForList(NAMESPACE + "getUsersByRole", param);
		return list.toArray(new User[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public FunctionPermission[] getFunctionPermissionsInRole(String roleId) {
		List<FunctionPermission> list = template().queryForList(NAMESPACE + "getFunctionPermissionsInRole", roleId);
		return list.toArray(new FunctionPermission[list.size()]);
	}

	/**
	 * Expands direct grants down the tree by testing each known permission's ancestor chain;
	 * permission constraints are not consulted here.
	 */
	public FunctionPermission[] getFuncPermsIncludeInheritInRole(String roleId) {
		Set<String> granted = new HashSet<String>();
		for (FunctionPermission perm : getFunctionPermissionsInRole(roleId))
			granted.add(perm.getId());
		Map<String, FunctionPermission> all = allFunctionPermissions();
		List<FunctionPermission> result = new ArrayList<FunctionPermission>();
		for (FunctionPermission perm : all.values())
			if (selfOrAncestorIn(perm.getId(), granted, all))
				result.add(perm);
		return result.toArray(new FunctionPermission[result.size()]);
	}

	public long addResourceAclEntry(ResourceAclEntry entry) {
		// The object returned by the insert is unboxed as a Long.
		return ((Long) template().insert(NAMESPACE + "insertAcl", entry)).longValue();
	}

	public void deleteResourceAclEntry(ResourceAclEntry entry) {
		template().delete(NAMESPACE + "deleteAcl", entry);
	}

	@SuppressWarnings("unchecked")
	public ResourceAclEntry[] getResourceAcl(String domainId, long resourceId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resourceId", resourceId);
		List<ResourceAclEntry> list = template().queryForList(NAMESPACE + "getAcl", param);
		return list.toArray(new ResourceAclEntry[list.size()]);
	}

	public ResourceAclEntry[] getCurrUserResourceAcl(String domainId, long resourceId, Serializable sessionId) {
		Session session = SessionManagerFactory.getInstance().getSessionManager()
				.getSession(sessionId == null ? null : sessionId.toString());
		List<ResourceAclEntry> result = new ArrayList<ResourceAclEntry>();
		if (session != null) {
			Set<String> principals = roleIds(getUserRoles(session.getUserId(), domainId, true));
			principals.add(session.getUserId());
			// Only entries on this exact resource are read, with no climb to parents.
			for (ResourceAclEntry entry : getResourceAcl(domainId, resourceId))
				if (principals.contains(entry.getPrincipalId()))
					result.add(entry);
		}
		return result.toArray(new ResourceAclEntry[result.size()]);
	}

	/** 角色所授予、且未被约束的功能权限ID（含继承到的下级） */
	@SuppressWarnings("unchecked")
	private Set<String> effectiveFunctionPermissions(Set<String> roleIds) {
		Set<String> effective = new HashSet<String>();
		// No roles means no grants, so both queries are skipped.
		if (roleIds.isEmpty())
			return effective;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("roleIds", new ArrayList<String>(roleIds));
		Set<String> granted = new HashSet<String>(template().queryForList(NAMESPACE + "getPermIdsOfRoles", param));
		Set<String> constrained = new HashSet<String>(template().queryForList(NAMESPACE + "getConstraintIds", null));
		Map<String, FunctionPermission> all = allFunctionPermissions();
		// Example: with a above b above c, granting a and constraining b leaves only a effective;
		// ids absent from the permission table never qualify.
		for (String id : all.keySet())
			if (selfOrAncestorIn(id, granted, all) && !selfOrAncestorIn(id, constrained, all))
				effective.add(id);
		return effective;
	}

	private boolean selfOrAncestorIn(String id, Set<String> ids, Map<String, FunctionPermission> all) {
		Set<String> seen = new HashSet<String>();
		// Checks the id itself first, then its parents; stops at a null parent, an id missing from
		// the map, or a revisited id, so a loop in parentId cannot spin forever.
		while (id != null && seen.add(id)) {
			if (ids.contains(id))
				return true;
			FunctionPermission perm = all.get(id);
			id = perm == null ? null : perm.getParentId();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private Map<String, FunctionPermission> allFunctionPermissions() {
		Map<String, FunctionPermission> all = new HashMap<String, FunctionPermission>();
		for (FunctionPermission perm : (List<FunctionPermission>) template().queryForList(
				NAMESPACE + "getAllFunctionPermissions", null))
			all.put(perm.getId(), perm);
		return all;
	}

	private Set<String> roleIds(Role[] roles) {
		Set<String> ids = new HashSet<String>();
		for (Role role : roles)
			ids.add(role.getId());
		return ids;
	}

	private SqlMapClientTemplate template() {
		return AcmDataAccess.getTemplate();
	}
}
