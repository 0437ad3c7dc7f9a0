/*
 * Adapts the authorization service to the facade: most calls forward to the AuthorizationService
 * held in authService and turn returned arrays into lists, so setAuthService must run before any
 * of them. The permission checks build a FunctionPermission or ResourcePermission and ask the
 * service whether a domain session holds it, taking domain and ACM session from AppContextMgr when
 * the caller passes none. A blank domain or session id returns false before the service is
 * reached. Granting function permissions to a role goes through the AuthorizeLogicManager
 * singleton instead of authService.
 */
package com.callaria.coss.user.acm.facade.impl;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.user.entity.User;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.AuthorizationFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthorizationFacadeImpl implements AuthorizationFacade {

	/**
	 * Injected through setAuthService; every delegating method dereferences it, so it must be set
	 * before they run.
	 */
	private AuthorizationService authService;

	public long addResourceAclEntry(ResourceAclEntry resourceAclEntry) {
		return authService.addResourceAclEntry(resourceAclEntry);
	}

	public void deleteResourceAclEntry(ResourceAclEntry resourceAclEntry) {
		authService.deleteResourceAclEntry(resourceAclEntry);
	}

	public Role getRoleById(String roleId) {
		return authService.getRoleById(roleId);
	}

	public boolean hasFuncPerm(String funcPermId) {
		// 获取当前域ID
		String domainId = AppContextMgr.getCurrentDomain().getId();
		// 获取当前用户的会话ID
		String sessionId = AppContextMgr.getAcmSessionId();
		// A null or blank domain or session id denies the check outright, without asking the
		// service.
		if (StringUtil.isNullOrBlank(domainId)
				|| StringUtil.isNullOrBlank(sessionId)) {
			return false;
		}
		Permission permission = new FunctionPermission(funcPermId);
		return authService.hasPermission(domainId, permission, sessionId);
	}

	public boolean hasFuncPerm(String funcPermId, String domainId,
			String acmSessionId) {
		if (StringUtil.isNullOrBlank(domainId)
				|| StringUtil.isNullOrBlank(acmSessionId)) {
			return false;
		}
		Permission permission = new FunctionPermission(funcPermId);
		return authService.hasPermission(domainId, permission, acmSessionId);
	}	

	public boolean hasResPerm(String bizId, String resClassId, String action) {
		ResourceServiceImpl impl = new ResourceServiceImpl();
		// Resolves the ACM resource from the business id and resource class; a new
		// ResourceServiceImpl is created on every call.
		Resource res = impl.getResourceInstanceByBizId(resClassId, bizId);
		// 如果acm中没有指定的资源实例，则有权限
		if(res == null) return true;
		// A found resource is checked by its numeric id against the current domain and session, so
		// the blank-id rule of hasResourcePerm applies here too.
		return hasResourcePerm(res.getId(), action);
	}
	
	public boolean hasResourcePerm(long resId, String action) {
		// 获取当前域ID
		String domainId = AppContextMgr.getCurrentDomain().getId();
		// 获取当前用户的会话ID
		String sessionId = AppContextMgr.getAcmSessionId();
		if (StringUtil.isNullOrBlank(domainId)
				|| StringUtil.isNullOrBlank(sessionId)) {
			return false;
		}

		// The action string is mapped to a ResourceAction, and the resource id with that action
		// forms the permission the service evaluates.
		Permission permission = new ResourcePermission(resId, ResourceAction
				.getResourceAction(action));
		return authService.hasPermission(domainId, permission, sessionId);
	}

	public boolean hasRole(String userId, String roleId) {
		return authService.hasRole(userId, roleId);
	}

	/**
	 * Same check as the two-argument form, but the domain and session come from the caller instead
	 * of the application context.
	 */
	public boolean hasResourcePerm(long resId, final String action,
			String domainId, final String sessionId) {
		if (StringUtil.isNullOrBlank(domainId)
				|| StringUtil.isNullOrBlank(sessionId)) {
			return false;
		}
		Permission permission = new ResourcePermission(resId, ResourceAction
				.getResourceAction(action));

		return authService.hasPermission(domainId, permission, sessionId);
	}

	public List<ResourceAclEntry> getCurrUserResourceAcl(String domainId,
			long resourceId, Serializable sessionId) {
		ResourceAclEntry[] resourceAclEntries = authService
				.getCurrUserResourceAcl(domainId, resourceId, sessionId);
		// Arrays.asList returns a fixed-size list backed by the returned array, so adding or
		// removing elements throws UnsupportedOperationException; the other array-returning
		// getters below behave the same.
		return Arrays.asList(resourceAclEntries);
	}

	public List<Role> getDomainRoles(String domainId) {
		Role[] roles = authService.getDomainRoles(domainId);
		return Arrays.asList(roles);
	}

	public List<FunctionPermission> getFunctionPermissionsInRole(String roleId) {
		FunctionPermission[] funcpis = authService
				.getFunctionPermissionsInRole(roleId);
		return Arrays.asList(funcpis);
	}

	public List<FunctionPermission> getFunctionPermissionsIncludeInheritInRole(
			String roleId) {
		FunctionPermission[] funcpis = authService.getFuncPermsIncludeInheritInRole(roleId);
		return Arrays.asList(funcpis);
	}

	public List<ResourceAclEntry> getResourceAcl(String domainId,
			long resourceId) {
		ResourceAclEntry[] resourceAclEntries = authService.getResourceAcl(
				domainId, resourceId);
		return Arrays.asList(resourceAclEntries);
	}

	public List<Role> getUserRoles(String userId, String domainId,
			boolean includeIndirect) {
		Role[] roles = authService.getUserRoles(userId, domainId,
				includeIndirect);
		return Arrays.asList(roles);
	}

	public List<UserBean> getUsersByRole(String roleId) {
		// Each User is wrapped in a UserBean; a null or empty result yields an empty, modifiable
		// ArrayList rather than null.
		User[] users = authService.getUsersByRole(roleId, true);
		List<UserBean> userBeanList = new ArrayList<UserBean>();
		if (users != null && users.length > 0) {
			for (int index = 0; index < users.length; index++) {
				UserBean userBean = new UserBean(users[index]);
				userBeanList.add(userBean);
			}
		}
		return userBeanList;
	}

	public int addFunctionPermissionsToRole(String roleId,
			String[] permIds) {
		// Uses the role logic from the AuthorizeLogicManager singleton rather than authService;
		// the returned count is whatever that logic reports.
		return AuthorizeLogicManager.getInstance().getRoleLogic()
				.addFunctionPermissionsToRole(roleId, permIds);
	}
	
	/**
	 * 设置授权服务
	 * @param authService
	 */
	public void setAuthService(AuthorizationService authService) {
		this.authService = authService;
	}
}
