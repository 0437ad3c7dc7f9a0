/*
 * Grants function permissions to a role by running one statement per permission id through the
 * shared iBatis template.
 */
package com.callaria.acm.authorization.logic;

import com.callaria.acm.common.AcmDataAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色的维护（表 acm_role_func_perm）
 */
public class RoleLogic {

	/**
	 * 把功能权限授予角色，角色已有的权限跳过
	 * @return 新授予的权限个数
	 */
	public int addFunctionPermissionsToRole(String roleId, String[] permIds) {
		int count = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("roleId", roleId);
		// The same map is reused with only permId changing; the count sums the rows each update
		// reports, so an empty array returns 0.
		for (String permId : permIds) {
			param.put("permId", permId);
			count += AcmDataAccess.getTemplate().update("acm.auth.addRoleFuncPerm", param);
		}
		return count;
	}
}
