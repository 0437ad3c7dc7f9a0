/*
 * Maintains permission constraints through the shared template: an add tries an update first and
 * inserts only when no row changed, and a delete hands the id straight to its statement.
 */
package com.callaria.acm.authorization.service.impl;

import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.service.PermissionConstraintService;
import com.callaria.acm.common.AcmDataAccess;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 权限约束（表 acm_perm_constraint）
 */
public class PermissionConstraintServiceImpl implements PermissionConstraintService {
	private static final String NAMESPACE = "acm.auth.";

	public void addPermissionConstraint(PermissionConstraint constraint) {
		SqlMapClientTemplate template = AcmDataAccess.getTemplate();
		// Zero updated rows means the id is new, so an insert follows.
		if (template.update(NAMESPACE + "updateConstraint", constraint) == 0)
			template.insert(NAMESPACE + "insertConstraint", constraint);
	}

	public void deletePermissionConstraint(String constraintId) {
		AcmDataAccess.getTemplate().delete(NAMESPACE + "deleteConstraint", constraintId);
	}
}
