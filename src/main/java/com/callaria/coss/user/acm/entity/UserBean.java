/*
 * Wraps an ACM User, reading identity fields from it, and answers permission questions for the
 * user's current domain. Function checks go straight to check. Resource checks first look up the
 * resource instance by business id, then also go through check. check asks the authorization
 * service with the user id, current domain and dynamic roles, and stores the answer in a lazily
 * created map under a prefixed key. Setting the current domain always drops that map; setting
 * dynamic roles drops it only when the new list differs.
 */
package com.callaria.coss.user.acm.entity;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Permission;
import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.ResourcePermission;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.user.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装一个 ACM 用户，并按他的当前域检查他的权限。
 * 权限来自他在当前域的角色和值班得到的动态角色；检查结果缓存在对象上，当前域或动态角色变化时清除。
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = -2791302394521339474L;

	private User innerUser;
	private String currentDomainId;
	private String deptName;
	private List<String> dynaRoles = new ArrayList<String>();
	/**
	 * The cache is transient, so a deserialized bean starts with a null cache and cache() rebuilds
	 * it on first use. Cached answers are never carried across serialization.
	 */
	private transient Map<String, Boolean> permCache;

	public UserBean() {
		// Wraps a fresh empty User, so the read-through getters return what an empty User returns
		// instead of throwing.
		this.innerUser = new User();
	}

	public UserBean(User user) {
		this.innerUser = user;
	}

	public User getInnerUser() {
		return innerUser;
	}

	public String getId() {
		return innerUser.getId();
	}

	public String getAccount() {
		return innerUser.getAccount();
	}

	public String getName() {
		return innerUser.getName();
	}

	public String getPassword() {
		return innerUser.getPassword();
	}

	public String getEmail() {
		return innerUser.getEmail();
	}

	public String getPhone() {
		return innerUser.getPhone();
	}

	public String getMobile() {
		return innerUser.getMobile();
	}

	public String getRank() {
		return innerUser.getRank();
	}

	public String getOrgId() {
		return innerUser.getOrgId();
	}

	public String getDeptId() {
		return innerUser.getDeptId();
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCurrentDomainId() {
		return currentDomainId;
	}

	public void setCurrentDomainId(String currentDomainId) {
		this.currentDomainId = currentDomainId;
		// The cache is cleared even when the same domain id is set again, since each cached answer
		// was computed for the domain current at the time.
		clearCache();
	}

	/** 设置值班得到的动态角色（角色ID）；与原来不同时清除权限缓存 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setDynaRoles(List roles) {
		// The roles are copied into a new list, so later changes to the caller's list cannot alter
		// the stored roles without clearing the cache. A null argument becomes an empty list.
		List<String> newRoles = roles == null ? new ArrayList<String>() : new ArrayList<String>(roles);
		// List equality depends on order, so the same roles given in a different order still count
		// as a change and clear the cache.
		if (!newRoles.equals(dynaRoles)) {
			dynaRoles = newRoles;
			clearCache();
		}
	}

	public void clearCache() {
		permCache = null;
	}

	/** 在当前域是否有该功能权限；没有当前域时为 false */
	public boolean checkFunctionPermission(String funcPermId) {
		// The "func:" prefix keeps function answers apart from "res:" keys in the shared cache.
		return check("func:" + funcPermId, new FunctionPermission(funcPermId));
	}

	/** 同 checkFunctionPermission */
	public boolean checkPermission(String funcPermId) {
		return checkFunctionPermission(funcPermId);
	}

	/**
	 * @param funcPermIds 逗号分隔的功能权限，或对业务对象的权限“业务对象ID:资源类别:操作”（如业务模块菜单项的
	 *            m1:itsm_bizModule:view），有其中任何一个即为 true
	 */
	public boolean checkPermissions(String funcPermIds) {
		// Each comma-separated entry is trimmed and tested in turn, and the method returns true at
		// the first one that is granted. For example, "f1, b2:c3:view" checks function f1, then
		// the resource triple. Empty entries are skipped, and a null argument throws.
		for (String id : funcPermIds.split(",")) {
			id = id.trim();
			String[] res = id.split(":");
			// Exactly three colon-separated parts means a resource permission. Any other count,
			// such as "a:b", is checked whole as a function permission id.
			if (res.length == 3 ? checkResourcePermission(res[0], res[1], res[2]) : id.length() > 0 && checkFunctionPermission(id))
				return true;
		}
		return false;
	}

	/** 对业务对象的查看权限，见 checkResourcePermission */
	public boolean checkResViewPerm(String bizId, String resClassId) {
		return checkResourcePermission(bizId, resClassId, ResourceAction.VIEW.getCode());
	}

	/**
	 * 在当前域对业务对象（资源类别 resClassId 中的 bizId）是否有操作权限；
	 * 业务对象没有登记为 ACM 资源时不受限制，为 true
	 */
	public boolean checkResourcePermission(String bizId, String resClassId, String action) {
		String key = "res:" + resClassId + ":" + bizId + ":" + action;
		// The cache is read before the resource lookup, so a cached answer skips the
		// ResourceServiceImpl call entirely.
		Boolean cached = cache().get(key);
		if (cached != null)
			return cached.booleanValue();
		ResourceInstance res = new ResourceServiceImpl().getResourceInstanceByBizId(resClassId, bizId);
		// An unregistered business object returns true without being cached, so the lookup runs
		// again on every such call.
		if (res == null)
			return true;
		return check(key, new ResourcePermission(res.getId(), ResourceAction.getResourceAction(action)));
	}

	private boolean check(String key, Permission permission) {
		Boolean cached = cache().get(key);
		// On a miss, the authorization service is asked and its answer is stored, so later checks
		// with the same key skip the call.
		if (cached == null) {
			cached = Boolean.valueOf(new AuthorizationServiceImpl().hasUserPermission(getId(), currentDomainId,
					permission, dynaRoles));
			cache().put(key, cached);
		}
		return cached.booleanValue();
	}

	private Map<String, Boolean> cache() {
		// The cache is created lazily because clearCache and deserialization both leave the field
		// null.
		if (permCache == null)
			permCache = new ConcurrentHashMap<String, Boolean>();
		return permCache;
	}

	/** 同一用户ID即相等 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserBean))
			return false;
		String otherId = ((UserBean) obj).getId();
		// Equality and hashing use only the wrapped user's id, so two beans for the same user are
		// equal even with different domains or roles.
		return getId() == null ? otherId == null : getId().equals(otherId);
	}

	@Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}
}
