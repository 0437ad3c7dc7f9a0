/*
 * Declares one operation that takes given roles out of the rota categories.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.authorization.entity.Role;

import java.util.List;

public interface RotaRoleLogic {

	/**
	 * 从排班分类中移除指定的角色。
	 * @param roles 待移除的角色列表
	 */
	void removeRoles(List<Role> roles);
	
}
