package com.callaria.acm.authorization.service;

import com.callaria.acm.authorization.entity.PermissionConstraint;

/**
 * 权限约束：约束的功能权限及其下级对任何人都不生效
 */
public interface PermissionConstraintService {
	/** 添加约束，同一ID已有时更新其名称 */
	void addPermissionConstraint(PermissionConstraint constraint);

	/** 删除约束，不存在时什么也不做 */
	void deletePermissionConstraint(String constraintId);
}
