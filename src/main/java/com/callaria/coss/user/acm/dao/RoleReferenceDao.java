package com.callaria.coss.user.acm.dao;

import com.callaria.coss.user.acm.entity.RoleReference;

import java.util.List;

/**
 * 角色关联数据访问对象接口<br>
 */
public interface RoleReferenceDao {
	/**
	 * 新增角色关联
	 * @param roleRefer
	 */
	public void add(RoleReference roleRefer);
	
	/**
	 * 删除角色关联
	 * @param roleRefer
	 */
	public void delete(RoleReference roleRefer);
	
	/**
	 * 根据指定的条件查询角色关联
	 * @param roleRefer
	 * @return
	 */
	public List<RoleReference> query(RoleReference roleRefer);

}
