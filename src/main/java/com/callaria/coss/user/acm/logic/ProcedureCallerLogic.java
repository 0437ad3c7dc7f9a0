/*
 * Stores new roles with their references and registers a domain's resource group, both used during
 * domain creation.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.coss.user.acm.entity.RoleReference;

import java.util.List;

public interface ProcedureCallerLogic {
	public void storeRolesAndRoleRefers(List<Role> roles,
			List<RoleReference> roleRefers);

	public void registerResGroup(String domainId);
	
}
