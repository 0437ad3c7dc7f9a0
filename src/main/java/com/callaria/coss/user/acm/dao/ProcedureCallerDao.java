package com.callaria.coss.user.acm.dao;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.coss.user.acm.entity.RoleReference;

import java.util.List;

/**
 * 执行普通的行内存储过程的接口
 */
public interface ProcedureCallerDao {
	/**
	 * 一次性存储系统模块对应的Roles及RoleRefers的数据到数据库中
	 * @param roles 需要存储的Role数据列表
	 * @param roleRefers 需要存储的RoleRefer数据列表
	 * @return 存储成功的个数
	 */
	public int storeRolesAndRoleRefers(final List<Role> roles, final List<RoleReference> roleRefers);


	/**
	 * Does nothing for a null or empty domainId; the implementation returns before calling the
	 * statement.
	 */
	public void registerResGroup(final String domainId);
	
}
