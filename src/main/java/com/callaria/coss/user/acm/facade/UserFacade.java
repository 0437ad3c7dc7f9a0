package com.callaria.coss.user.acm.facade;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.user.entity.Organization;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;

import java.util.List;

/**
 * 用户 相关服务
 */
public interface UserFacade {
	
	/**
	 * 获取所有部门
	 * @return 按 id 排序
	 */
	public List<DepartmentBean> getAllDepartments();
	
	/**
	 * 获取指定部门的子部门
	 * @param parentId 
	 * @param recursive
	 * @return
	 */
	public List<DepartmentBean> getChildDepartments(String parentId, boolean recursive);
	
	/**
	 * 获取所有机构
	 * @return 返回所有机构
	 */
	public List<Organization> getAllOrganizations();
	
	/**
	 * 获取指定机构的子机构
	 * @param organizationId
	 * @return
	 */
	public List<Organization> getChildOrganizations(String organizationId, boolean recursive);
	
	/**
	 * 获取指定部门
	 * @param departmentId
	 * @return
	 */
	public DepartmentBean getDepartmentById(String departmentId);
	
	/**
	 * 获取指定用户组的子用户组
	 * @param parentId
	 * @return
	 */
	public List<UserGroupBean> getChildUserGroups(String parentId, boolean recursive);
	
	/**
	 * 获取用户组根
	 * @return
	 */
	public UserGroupBean getRootUserGroup();
	
	/**
	 * 获取指定用户所在的用户组
	 * @param userId
	 * @return
	 */
	public List<UserGroupBean> getUserGroupsByUser(String userId);
	
	/**
	 * 获取指定的用户组
	 * @param groupId
	 * @return
	 */
	public UserGroupBean getUserGroupByGroupId(String groupId);
	
	/**
	 * 获取指定机构的所有部门
	 * @param organizationId 机构ID
	 * @param recursive 如果为true，则递归获取
	 * @return
	 */
	public List<DepartmentBean> getDepartmentsByOrganization(String organizationId,boolean recursive);
	
	/**
	 * 获取指定机构ID的机构
	 * @param organizationId
	 * @return
	 */
	public Organization getOrganizationById(String organizationId);
	
	/**
	 * 根据域ID获取机构列表
	 * @param domainId 
	 * @return 如果没有找到对应的帐号，则返回的数组大小为 0
	 */
	public List<Organization> getOrganizationsByDomain(String domainId);
	
	/**
	 * 根据账号名称获取用户
	 * @param account
	 * @return 如果没有找到对应的帐号，则返回 null
	 */
	public UserBean getUserByAccount(String account);
	
	/**
	 * 获取指定用户
	 * @param userId
	 * @return
	 */
	public UserBean getUserById(String userId);
	
	/**
	 * 获取部门用户
	 * @param departmentId 部门ID
	 * @param condition 查询条件，为空时不作条件限制，可以仅指定其账号进行查询
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<UserBean> getUsersByDepartment(String departmentId, UserBean condition, int page, int pageSize);
	
	/**
	 * 根据域ID 获取用户
	 * @param domainId 域ID
	 * @param condition 查询条件，为空时不作条件限制，可以仅指定其账号进行查询
	 * @param page
	 * @param pageSize
	 * @return 如果没有找到对应的帐号，则返回的数组大小为 0
	 */
	public List<UserBean> getUsersByDomain(String domainId, UserBean condition, int page, int pageSize);
	
	/**
	 * 获取指定机构下的所有用户
	 * @param organizationId
	 * @param recursive
	 * @return
	 */
	public List<UserBean> getUsersByOrganization(String organizationId, boolean recursive);
	
	/**
	 * 获取用户组下的用户
	 * @param userGroupId
	 * @param condition 查询条件
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<UserBean> getUsersByUserGroup(String userGroupId, UserBean condition, int page, int pageSize);
	
	/**
	 * 根据帐号关键字获取用户，包括账号、姓名、描述、邮箱、电话、手机模糊匹配
	 * @param condition 查询条件，为空时不作条件限制，可以仅指定其账号进行查询
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<UserBean> queryUser(UserBean condition, int page, int pageSize);

	/**
	 * 根据帐号关键字获取用户，包括账号、姓名、描述、邮箱、电话、手机模糊匹配
	 * @param condition 查询条件，为空时不作条件限制，可以仅指定其账号进行查询
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<UserBean> queryAllUser(UserBean condition, int page, int pageSize);
	
	/**
	 * 获取当前用户所拥有的域
	 * @return 如果没有找到，则返回数组大小为 0 
	 */
	public List<Domain> getCurrentUserDomains();
	
	/**
	 * 获取指定用户在指定域下管辖的资源实例
	 * @param userId 
	 * @param domainId
	 * @param condition
	 * @param page
	 * @return
	 */
	public List<ResourceInstance> queryUserResourceInstances(String userId, String domainId,
			ResourceInstance condition, PageInfoWrapper page);
	
}
