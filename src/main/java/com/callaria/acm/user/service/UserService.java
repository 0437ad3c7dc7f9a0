package com.callaria.acm.user.service;

import com.callaria.acm.common.PageResult;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserGroup;

/**
 * 用户、部门、业务单位、用户组的查询服务。
 * 分页方法的 page 从 0 开始，结果的 getResult() 为 User[]；查询条件 condition 可为 null，
 * 其 id 精确匹配，account、name 模糊匹配。
 */
public interface UserService {
	User getUserById(String userId);

	/** 帐号不区分大小写；不存在时为 null */
	User getUserByAccount(String account);

	/** @return 用户所属的域，根域在前 */
	Domain[] getUserDomains(String userId);

	/** @return 会话的用户所属的域；会话不存在时为空数组 */
	Domain[] getCurrentUserDomains(String sessionId);

	/** 只含状态为 0（正常）的用户 */
	PageResult queryUser(User condition, int page, int pageSize);

	/** 含所有状态的用户 */
	PageResult queryAllUser(User condition, int page, int pageSize);

	/**
	 * Paged like queryUser, but over every status, narrowed to the given domain.
	 */
	PageResult getUsersByDomain(String domainId, User condition, int page, int pageSize);

	PageResult getUsersByDepartment(String departmentId, User condition, int page, int pageSize);

	PageResult getUsersByUserGroup(String groupId, User condition, int page, int pageSize);

	/** @param recursive 为真时含下级业务单位的用户 */
	User[] getUsersByOrganization(String organizationId, boolean recursive);

	Department getDepartmentById(String departmentId);

	/** 按 id 排序 */
	Department[] getAllDepartments();

	/** @return 业务单位的顶层部门 */
	Department[] getRootDepartments(String organizationId);

	/** @param recursive 为真时返回所有层次的下级 */
	Department[] getChildDepartments(String parentId, boolean recursive);

	/** @param recursive 为真时返回业务单位的全部部门，否则只返回顶层部门 */
	Department[] getDepartmentsByOrganization(String organizationId, boolean recursive);

	Organization getOrganizationById(String organizationId);

	Organization[] getAllOrganizations();

	Organization[] getOrganizationsByDomain(String domainId);

	Organization[] getChildOrganizations(String parentId, boolean recursive);

	/** @return 没有上级的用户组 */
	UserGroup getRootUserGroup();

	UserGroup getUserGroupById(String groupId);

	UserGroup[] getChildUserGroups(String parentId, boolean recursive);

	UserGroup[] getUserGroupsByUser(String userId);
}
