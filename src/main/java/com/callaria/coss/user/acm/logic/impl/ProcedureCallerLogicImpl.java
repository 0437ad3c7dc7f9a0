/*
 * Checks arguments, then hands role storage and navigation registration for a domain to the
 * injected ProcedureCallerDao.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.coss.user.acm.dao.ProcedureCallerDao;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.callaria.coss.user.acm.logic.ProcedureCallerLogic;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcedureCallerLogicImpl implements ProcedureCallerLogic {
	private ProcedureCallerDao procedureCallerDao;
	
	public void storeRolesAndRoleRefers(List<Role> roles, List<RoleReference> roleRefers) {
		if(roles == null || roles.isEmpty())
			throw new IllegalArgumentException("需要保持的角色个数不能为空！");
		// References are optional, but when given they must pair one-to-one with the roles; 3
		// roles with 2 references is rejected before the DAO is called.
		if(roleRefers != null && roleRefers.size() != roles.size())
			throw new IllegalArgumentException("角色引用个数必须和角色的个数一致！");
		procedureCallerDao.storeRolesAndRoleRefers(roles, roleRefers);
	}
	
	public void setProcedureCallerDao(ProcedureCallerDao procedureCallerDao) {
		this.procedureCallerDao = procedureCallerDao;
	}

	public void registerResGroup(String domainId) {
		// StringUtils.isEmpty rejects both null and the empty string.
		if(StringUtils.isEmpty(domainId))
			throw new IllegalArgumentException("需要内置导航的管理域不能为空！");
		procedureCallerDao.registerResGroup(domainId);
	}
}
