/*
 * Validates role-reference arguments and delegates storage to the injected RoleReferenceDao. Every
 * keyed lookup and delete goes through query or delete with a condition bean. The domain is filled
 * in from the current application context when none is given. Single-result lookups return the
 * shared RoleReference.EMPTY instead of null.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.coss.user.acm.dao.RoleReferenceDao;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.callaria.coss.user.acm.logic.RoleReferenceLogic;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RoleReferenceLogicImpl implements RoleReferenceLogic {
	private RoleReferenceDao roleReferenceDao;
	
	public void add(RoleReference roleRefer) {
		if(roleRefer == null)
			throw new IllegalArgumentException("非法参数：角色引用对象必须不为null！");
		roleReferenceDao.add(roleRefer);
	}

	public void delete(RoleReference roleRefer) {
		if(roleRefer == null)
			throw new IllegalArgumentException("非法参数：请指定删除条件！");
		roleReferenceDao.delete(roleRefer);
	}

	public void deletByKey(String domainId, String referId) {
		if(StringUtils.isEmpty(referId))
			throw new IllegalArgumentException("非法参数：管理域ID和角色引用ID必须不为空！");
		// An empty domain ID falls back to the current domain from AppContextMgr. If that is also
		// empty, IllegalStateException is thrown rather than deleting across all domains.
		if(StringUtils.isEmpty(domainId))
			domainId = AppContextMgr.getCurrentDomain().getId();
		if(StringUtils.isEmpty(domainId))
			throw new IllegalStateException("获取当前管理域失败！");
		// The role ID is left null so the condition matches on domain and reference ID only.
		delete(new RoleReference(domainId, referId, null));
	}

	public RoleReference getByKey(String domainId, String referId) {
		if(StringUtils.isEmpty(referId))
			throw new IllegalArgumentException("非法参数：管理域ID和角色引用ID必须不为空！");
		if(StringUtils.isEmpty(domainId))
			domainId = AppContextMgr.getCurrentDomain().getId();
		if(StringUtils.isEmpty(domainId))
			throw new IllegalStateException("获取当前管理域失败！");
		List<RoleReference> list = query(new RoleReference(domainId, referId, null));
		// With several matches only the first row returned is used.
		return list.isEmpty() ? RoleReference.EMPTY : list.get(0);
	}

	public RoleReference getByRoleId(String roleId) {
		if(StringUtils.isEmpty(roleId))
			throw new IllegalArgumentException("非法参数：角色ID必须不为空！");
		// Domain and reference ID are null, so the role ID is matched in any domain and the first
		// row found wins.
		List<RoleReference> list = query(new RoleReference(null, null, roleId));
		return list.isEmpty() ? RoleReference.EMPTY : list.get(0);
	}

	public List<RoleReference> query(RoleReference roleRefer) {
		if(roleRefer == null)
			roleRefer = new RoleReference();
		return roleReferenceDao.query(roleRefer);
	}

	public void setRoleReferenceDao(RoleReferenceDao roleReferenceDao) {
		this.roleReferenceDao = roleReferenceDao;
	}
}
