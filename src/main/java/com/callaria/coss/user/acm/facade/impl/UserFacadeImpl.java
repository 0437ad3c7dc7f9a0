/*
 * Serves department, organization, user and user-group lookups by delegating to a UserServiceImpl
 * created in the constructor and turning the service's arrays into lists. Departments, users and
 * groups come back wrapped in DepartmentBean, UserBean and UserGroupBean, while organizations and
 * domains are returned as the service's own entities. Paged user queries take the inner User from
 * a UserBean condition, pass the page start and size through, and cast the page result to a User
 * array. Resource-instance queries for a user go to a UserResourceLogic that must be injected
 * through its setter first.
 */
package com.callaria.coss.user.acm.facade.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.service.UserService;
import com.callaria.acm.user.service.impl.UserServiceImpl;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.coss.user.acm.logic.UserResourceLogic;
import com.callaria.itil.common.AppContextMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserFacadeImpl implements UserFacade {
	private UserService userService;
	/**
	 * Set only through setUserReourceLogic, and queryUserResourceInstances depends on it.
	 */
	private UserResourceLogic userReourceLogic;

	public UserFacadeImpl() {
		userService = new UserServiceImpl();
	}

	public List<DepartmentBean> getChildDepartments(String parentId,
			boolean recursive) {
		Department[] departments = userService.getChildDepartments(parentId,
				recursive);
		return convertDepartmentArrayToBeanList(departments);
	}

	/**
	 * Wraps each department in a DepartmentBean in array order; a null or empty array yields an
	 * empty, modifiable ArrayList rather than null.
	 */
	private List<DepartmentBean> convertDepartmentArrayToBeanList(
			Department[] departments) {
		List<DepartmentBean> departmentBeanList = new ArrayList<DepartmentBean>();
		if (departments != null && departments.length > 0) {
			for (int index = 0; index < departments.length; index++) {
				DepartmentBean departmentBean = new DepartmentBean(
						departments[index]);
				departmentBeanList.add(departmentBean);
			}
		}
		return departmentBeanList;
	}

	public List<Organization> getChildOrganizations(String parentId,
			boolean recursive) {
		Organization[] organizations = userService.getChildOrganizations(
				parentId, recursive);
		// A non-empty result becomes a fixed-size list backed by the array, while null or empty
		// gives a new modifiable ArrayList.
		if (organizations != null && organizations.length > 0) {
			return Arrays.asList(organizations);
		}
		return new ArrayList<Organization>();
	}

	public DepartmentBean getDepartmentById(String deptId) {
		Department dept = userService.getDepartmentById(deptId);
		// A missing department maps to null rather than to an empty bean.
		return dept == null ? null : new DepartmentBean(dept);
	}

	public List<DepartmentBean> getDepartmentsByOrganization(String orgId,
			boolean onlyRoot) {
		Department[] departments = userService.getDepartmentsByOrganization(
				orgId, onlyRoot);
		return convertDepartmentArrayToBeanList(departments);
	}

	public Organization getOrganizationById(String orgId) {
		return userService.getOrganizationById(orgId);
	}

	public List<Organization> getOrganizationsByDomain(String domainId) {
		Organization[] organizations = userService
				.getOrganizationsByDomain(domainId);
		if (organizations != null && organizations.length > 0) {
			return Arrays.asList(organizations);
		}
		// Unlike getChildOrganizations, the empty case here returns the shared immutable empty
		// list, so callers must not add to it.
		return Collections.emptyList();
	}

	public UserBean getUserByAccount(String account) {
		User user = userService.getUserByAccount(account);
		return user == null ? null : new UserBean(user);
	}

	public UserBean getUserById(String userId) {
		User user = userService.getUserById(userId);
		return user == null ? null : new UserBean(user);
	}

	public List<UserBean> getUsersByDepartment(String departmentId,
			UserBean condition, int startPage, int pageSize) {
		// The condition must be non-null because its inner User is read directly. The page's
		// getResult() is cast to User[], so a page of 2 users becomes a list of 2 UserBeans.
		User[] users = (User[]) userService.getUsersByDepartment(departmentId,
				condition.getInnerUser(), startPage, pageSize).getResult();
		return convertUserArrayToBeanList(users);
	}

	public List<UserBean> getUsersByDomain(String domainId, UserBean condition,
			int startPage, int pageSize) {
		User[] users = (User[]) userService.getUsersByDomain(domainId,
				condition.getInnerUser(), startPage, pageSize).getResult();
		return convertUserArrayToBeanList(users);
	}

	/**
	 * Same wrapping rule as the department converter: each User gets a UserBean, and null or empty
	 * input gives an empty ArrayList.
	 */
	private List<UserBean> convertUserArrayToBeanList(User[] users) {
		List<UserBean> userBeanList = new ArrayList<UserBean>();
		if (users != null && users.length > 0) {
			for (int index = 0; index < users.length; index++) {
				UserBean userBean = new UserBean(users[index]);
				userBeanList.add(userBean);
			}
		}
		return userBeanList;
	}

	public List<UserBean> getUsersByOrganization(String orgId,
			boolean onlyStandalone) {
		User[] users = userService.getUsersByOrganization(orgId,
				onlyStandalone);
		return convertUserArrayToBeanList(users);
	}

	public List<UserBean> queryUser(UserBean condition, int startPage,
			int pageSize) {
		User[] users = (User[]) userService.queryUser(condition.getInnerUser(),
				startPage, pageSize).getResult();
		return convertUserArrayToBeanList(users);
	}

	public List<UserBean> queryAllUser(UserBean condition, int startPage,
			int pageSize) {
		// Same paging contract as queryUser, but calls the service's queryAllUser variant.
		User[] users = (User[]) userService.queryAllUser(
				condition.getInnerUser(), startPage, pageSize).getResult();
		return convertUserArrayToBeanList(users);
	}

	public List<UserGroupBean> getChildUserGroups(String parentId,
			boolean recursive) {
		UserGroup[] userGroups = userService.getChildUserGroups(parentId,
				recursive);
		return convertUserGroupsToBeanList(userGroups);
	}

	/**
	 * Wraps each group in a UserGroupBean in array order, and an empty array gives an empty list.
	 */
	private List<UserGroupBean> convertUserGroupsToBeanList(
			UserGroup[] userGroups) {
		List<UserGroupBean> groupBeanList = new ArrayList<UserGroupBean>();
		for (int index = 0; index < userGroups.length; index++) {
			UserGroupBean groupBean = new UserGroupBean(userGroups[index]);
			groupBeanList.add(groupBean);
		}

		return groupBeanList;
	}

	public UserGroupBean getRootUserGroup() {
		UserGroup userGroup = userService.getRootUserGroup();
		return userGroup == null ? null : new UserGroupBean(userGroup);
	}

	public UserGroupBean getUserGroupByGroupId(String groupId) {
		UserGroup userGroup = userService.getUserGroupById(groupId);
		return userGroup == null ? null : new UserGroupBean(userGroup);
	}

	public List<UserGroupBean> getUserGroupsByUser(String userId) {
		UserGroup[] userGroups = userService.getUserGroupsByUser(userId);
		return convertUserGroupsToBeanList(userGroups);
	}

	public List<UserBean> getUsersByUserGroup(String groupId,
			UserBean condition, int startPage, int pageSize) {
		User[] users = (User[]) userService.getUsersByUserGroup(groupId,
				condition == null ? null : condition.getInnerUser(), startPage, pageSize).getResult();
		return convertUserArrayToBeanList(users);
	}

	public List<Domain> getCurrentUserDomains() {
		// Domains are looked up by the ACM session id held in the application context rather than
		// by a user id, and a zero-length array yields a new empty ArrayList.
		Domain[] domains = userService.getCurrentUserDomains(AppContextMgr
				.getAcmSessionId());
		return domains.length == 0 ? new ArrayList<Domain>() : Arrays
				.asList(domains);
	}

	public List<ResourceInstance> queryUserResourceInstances(String userId,
			String domainId, ResourceInstance condition, PageInfoWrapper pageInfo) {
		// Passes the paging wrapper straight to the injected logic and returns its list without
		// conversion.
		return userReourceLogic.queryUserResourceInstances(userId, domainId,
				condition, pageInfo);
	}

	public void setUserReourceLogic(UserResourceLogic userReourceLogic) {
		this.userReourceLogic = userReourceLogic;
	}

	public List<DepartmentBean> getAllDepartments() {
		Department[] departments = userService.getAllDepartments();
		return convertDepartmentArrayToBeanList(departments);
	}

	public List<Organization> getAllOrganizations() {
		Organization organizations[] = userService.getAllOrganizations();
		// Same null-or-empty handling as getChildOrganizations, returning a modifiable empty list.
		if (organizations != null && organizations.length > 0) {
			return Arrays.asList(organizations);
		}
		return new ArrayList<Organization>();
	}
}
