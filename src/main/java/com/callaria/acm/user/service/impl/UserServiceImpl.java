/*
 * Answers user, department, organization and user group queries with iBatis statements in the
 * acm.user namespace. Each kind of entity has one list statement run through a private helper, and
 * the public methods differ only in the filter keys they put into the parameter map. User searches
 * also go through userParam and the paging in queryUsers. Tree walks are done in Java by repeated
 * child queries, while domain and session lookups go to DomainLogicManager and the session
 * manager.
 */
package com.callaria.acm.user.service.impl;

import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.common.PageResult;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 用户服务（表 acm_user、acm_department、acm_organization、acm_user_group 等，iBatis 命名空间 acm.user）
 */
public class UserServiceImpl implements UserService {
	private static final String NAMESPACE = "acm.user.";

	public User getUserById(String userId) {
		return (User) template().queryForObject(NAMESPACE + "getUserById", userId);
	}

	public User getUserByAccount(String account) {
		return (User) template().queryForObject(NAMESPACE + "getUserByAccount", account);
	}

	public Domain[] getUserDomains(String userId) {
		// The order comes from getDomainsByUser, and login takes the first element as the
		// session's domain.
		List<Domain> list = DomainLogicManager.getInstance().getDomainLogic().getDomainsByUser(userId);
		return list.toArray(new Domain[list.size()]);
	}

	public Domain[] getCurrentUserDomains(String sessionId) {
		Session session = SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
		// An unknown or null session ID gives an empty array instead of null.
		return session == null ? new Domain[0] : getUserDomains(session.getUserId());
	}

	public PageResult queryUser(User condition, int page, int pageSize) {
		Map<String, Object> param = userParam(condition);
		// This flag is the only difference between queryUser and queryAllUser.
		param.put("activeOnly", Boolean.TRUE);
		return queryUsers(param, page, pageSize);
	}

	public PageResult queryAllUser(User condition, int page, int pageSize) {
		return queryUsers(userParam(condition), page, pageSize);
	}

	public PageResult getUsersByDomain(String domainId, User condition, int page, int pageSize) {
		Map<String, Object> param = userParam(condition);
		param.put("domainId", domainId);
		return queryUsers(param, page, pageSize);
	}

	public PageResult getUsersByDepartment(String departmentId, User condition, int page, int pageSize) {
		Map<String, Object> param = userParam(condition);
		param.put("deptId", departmentId);
		return queryUsers(param, page, pageSize);
	}

	public PageResult getUsersByUserGroup(String groupId, User condition, int page, int pageSize) {
		Map<String, Object> param = userParam(condition);
		param.put("groupId", groupId);
		return queryUsers(param, page, pageSize);
	}

	public User[] getUsersByOrganization(String organizationId, boolean recursive) {
		List<String> orgIds = new ArrayList<String>();
		orgIds.add(organizationId);
		if (recursive)
			for (Organization org : getChildOrganizations(organizationId, true))
				orgIds.add(org.getId());
		Map<String, Object> param = userParam(null);
		param.put("orgIds", orgIds);
		// Page 0 with Integer.MAX_VALUE as the size makes the skip 0 and fetches all matches in
		// one call.
		return (User[]) queryUsers(param, 0, Integer.MAX_VALUE).getResult();
	}

	public Department getDepartmentById(String departmentId) {
		return (Department) template().queryForObject(NAMESPACE + "getDepartmentById", departmentId);
	}

	public Department[] getAllDepartments() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("byId", Boolean.TRUE);
		return departments(param);
	}

	public Department[] getRootDepartments(String organizationId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orgId", organizationId);
		param.put("rootOnly", Boolean.TRUE);
		return departments(param);
	}

	public Department[] getChildDepartments(String parentId, boolean recursive) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parentId", parentId);
		Department[] children = departments(param);
		if (!recursive)
			return children;
		// Depth first: each child is followed by its whole subtree, so children X and Y, where X
		// has X1 and X2, give X, X1, X2, Y.
		List<Department> all = new ArrayList<Department>();
		for (Department child : children) {
			all.add(child);
			for (Department d : getChildDepartments(child.getId(), true))
				all.add(d);
		}
		return all.toArray(new Department[all.size()]);
	}

	public Department[] getDepartmentsByOrganization(String organizationId, boolean recursive) {
		if (!recursive)
			return getRootDepartments(organizationId);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orgId", organizationId);
		// With neither rootOnly nor parentId set, the unit's departments at every level are
		// returned.
		return departments(param);
	}

	public Organization getOrganizationById(String organizationId) {
		return (Organization) template().queryForObject(NAMESPACE + "getOrganizationById", organizationId);
	}

	public Organization[] getAllOrganizations() {
		// An empty map sets no filter key.
		return organizations(new HashMap<String, Object>());
	}

	public Organization[] getOrganizationsByDomain(String domainId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		return organizations(param);
	}

	public Organization[] getChildOrganizations(String parentId, boolean recursive) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parentId", parentId);
		Organization[] children = organizations(param);
		if (!recursive)
			return children;
		List<Organization> all = new ArrayList<Organization>();
		for (Organization child : children) {
			all.add(child);
			// Same depth-first order as the departments: each child comes before its descendants.
			for (Organization o : getChildOrganizations(child.getId(), true))
				all.add(o);
		}
		return all.toArray(new Organization[all.size()]);
	}

	public UserGroup getRootUserGroup() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("rootOnly", Boolean.TRUE);
		UserGroup[] roots = userGroups(param);
		// When several groups have no parent, the first row returned is chosen; when there are
		// none, the result is null.
		return roots.length == 0 ? null : roots[0];
	}

	public UserGroup getUserGroupById(String groupId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", groupId);
		UserGroup[] groups = userGroups(param);
		// The ID lookup reuses the list query and takes the first row, or null when there is none.
		return groups.length == 0 ? null : groups[0];
	}

	public UserGroup[] getChildUserGroups(String parentId, boolean recursive) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parentId", parentId);
		UserGroup[] children = userGroups(param);
		if (!recursive)
			return children;
		List<UserGroup> all = new ArrayList<UserGroup>();
		for (UserGroup child : children) {
			all.add(child);
			// Same depth-first order, with each child before its own subgroups.
			for (UserGroup g : getChildUserGroups(child.getId(), true))
				all.add(g);
		}
		return all.toArray(new UserGroup[all.size()]);
	}

	public UserGroup[] getUserGroupsByUser(String userId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		return userGroups(param);
	}

	private Map<String, Object> userParam(User condition) {
		Map<String, Object> param = new HashMap<String, Object>();
		if (condition != null) {
			// The keys are put even when a condition field is null, so a non-null condition always
			// puts id, account and name into the map.
			param.put("id", condition.getId());
			param.put("account", condition.getAccount());
			param.put("name", condition.getName());
		}
		return param;
	}

	/** page 从 0 开始；pageSize 很大（如 Integer.MAX_VALUE）时不分页 */
	@SuppressWarnings("unchecked")
	private PageResult queryUsers(Map<String, Object> param, int page, int pageSize) {
		// A negative page or size counts as 0 here, and the product is taken in long so it cannot
		// overflow int: page 3 with size 20 skips 60 rows, while page 100000 with size 100000
		// gives 10,000,000,000, which is over Integer.MAX_VALUE.
		long skip = (long) Math.max(page, 0) * Math.max(pageSize, 0);
		// An offset beyond the int range yields an empty page without querying, since queryForList
		// takes an int skip.
		List<User> list = skip > Integer.MAX_VALUE ? new ArrayList<User>()
				: template().queryForList(NAMESPACE + "queryUsers", param, (int) skip, pageSize);
		// The result is a User[] even when empty, which is what getUsersByOrganization casts
		// getResult() to.
		return new PageResult(list.toArray(new User[list.size()]));
	}

	@SuppressWarnings("unchecked")
	private Department[] departments(Map<String, Object> param) {
		List<Department> list = template().queryForList(NAMESPACE + "queryDepartments", param);
		return list.toArray(new Department[list.size()]);
	}

	@SuppressWarnings("unchecked")
	private Organization[] organizations(Map<String, Object> param) {
		List<Organization> list = template().queryForList(NAMESPACE + "queryOrganizations", param);
		return list.toArray(new Organization[list.size()]);
	}

	@SuppressWarnings("unchecked")
	private UserGroup[] userGroups(Map<String, Object> param) {
		List<UserGroup> list = template().queryForList(NAMESPACE + "queryUserGroups", param);
		return list.toArray(new UserGroup[list.size()]);
	}

	private SqlMapClientTemplate template() {
		return AcmDataAccess.getTemplate();
	}
}
