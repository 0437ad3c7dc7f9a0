package com.callaria.coss.user.acm.facade;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.ResourceAclEntry;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.coss.user.acm.entity.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * Facade over ACM authorization; single-argument permission checks resolve the domain and session
 * from the current application context.
 */
public interface AuthorizationFacade {

	/**
	 * 添加资源访问控制项
	 * @param resourceAclEntry
	 * @return
	 */
	public long addResourceAclEntry(ResourceAclEntry resourceAclEntry);
	
	/**
	 * 删除由指定域ID、资源ID与主体ID确定的资源控制项
	 * @param resourceAclEntry
	 */
	public void deleteResourceAclEntry(ResourceAclEntry resourceAclEntry);

	/**
	 * 获取当前用户对指定资源所拥有的权限信息
	 * @param domainId 要获取其权限信息的域ID
	 * @param resourceId 要获取其资源控制列表的资源ID
	 * @param sessionId 要获取权限信息的会话ID
	 * @return
	 */
	public List<ResourceAclEntry> getCurrUserResourceAcl(String domainId, long resourceId, Serializable sessionId);

	/**
	 * 获取指定域中的所有角色
	 * @param domainId
	 * @return
	 */
	public List<Role> getDomainRoles(String domainId);

	/**
	 * 获取指定角色中的所有功能权限
	 * @param roleId
	 * @return
	 */
	public List<FunctionPermission> getFunctionPermissionsInRole(String roleId);

	/**
	 * 获取指定角色中的所有功能权限(包括继承到的)
	 * @param roleId
	 * @return
	 */
	public List<FunctionPermission> getFunctionPermissionsIncludeInheritInRole(String roleId);
	
	/**
	 * 获取指定域中某个资源的访问控制列表
	 * @param domainId 要获取其权限信息的域ID
	 * @param resourceId 要获取其资源控制列表的资源ID
	 * @return 对该资源的访问控制项列表
	 */
	public List<ResourceAclEntry> getResourceAcl(String domainId, long resourceId);
	
	/**
	 * @param roleId
	 * @return 根据roleId获取role的信息
	 */
	public Role getRoleById(String roleId);
	
	/**
	 * Add功能权限到角色
	 * @param roleId
	 * @param permIds
	 * @return int 影响记录数
	 */
	public int addFunctionPermissionsToRole(String roleId, String[] permIds);

	/**
	 * 获取当前用户在指定域的角色
	 * @param userId
	 * @param domainId
	 * @param includeIndirect 是否获取继承有的角色,true包括,false不包括
	 * @return
	 */
	public List<Role> getUserRoles(String userId, String domainId, boolean includeIndirect);

	/**
	 * 指定角色，获取在当前域下可使用该角色的用户
	 * @return
	 */
	public List<UserBean> getUsersByRole(String roleId);

	/**
	 * 判断当前用户的当前域会话是否具有指定的功能权限
	 * @param funcPermId
	 * @return
	 */
	public boolean hasFuncPerm(String funcPermId);

	/**
	 * 判断指定的域和当前用户的当前域会话是否具有指定的功能权限
	 * @param funcPermId
	 * @param domainId
	 * @param acmSessionId
	 * @return
	 */
	public boolean hasFuncPerm(String funcPermId, String domainId, String acmSessionId);

	/**
	 * 判断当前用户的当前域会话是否具有指定的资源权限,操作类型选择ACM中资源权限动作
	 * @param bizId
	 * @param resClassId
	 * @param action
	 * @return
	 */
	public boolean hasResPerm(String bizId, String resClassId, String action);
	
	/**
	 * 判断当前用户的当前域会话是否具有指定的资源权限
	 * @param resId
	 * @param action
	 * @return
	 */
	public boolean hasResourcePerm(long resId, String action);

	/**
	 * 判断指定的域和当前用户的当前域会话是否具有指定的资源权限,操作类型选择ACM中资源权限动作 
	 * @param resId
	 * @param action
	 * @param domainId
	 * @param sessionId
	 * @return
	 */
	public boolean hasResourcePerm(long resId, final String action,String domainId, final String sessionId);

	/**
	 * 判断指定用户是否拥有指定角色
	 * @param userId
	 * @param roleId
	 * @return
	 */
	public boolean hasRole(String userId, String roleId);
}
