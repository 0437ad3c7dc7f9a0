package com.callaria.coss.user.acm.logic;

import com.callaria.coss.user.acm.entity.RoleReference;

import java.util.List;

/**
 * Access to role reference data; lookups by key or role ID return RoleReference.EMPTY rather than
 * null when nothing matches.
 */
public interface RoleReferenceLogic {
	
	/**
	 * 返回一个满足指定条件的角色引用数据清单（返回对象清单）
	 * @param roleRefer 检索条件，可以为用null表示查询所有角色引用数据
	 * @return 角色引用数据清单
	 */
	List<RoleReference> query(RoleReference roleRefer);
	
	/**
	 * 返回指定管理域和角色引用ID的角色引用数据。<br>
	 * 注意：管理域ID和角色引用ID通过与“且”关系作为检索ID，即：当且仅当管理域ID和角色引用ID都匹配时，<br>
	 * 方法才从数据库中返回相应的实体数据，否则返回一个该类型的一个空对象，不能为null。
	 * @param domainId 管理域ID，为空时使用当前管理域
	 * @param referId 角色引用ID，不能为空
	 * @return 指定管理域和角色引用ID的角色引用数据对象，指定主键不存在对应的数据时返回一个空对象
	 */
	RoleReference getByKey(String domainId, String referId);
	
	/**
	 * 删除指定管理域和角色引用ID的角色引用数据。<br>
	 * 管理域ID为空时使用当前管理域，角色引用ID不能为空。
	 * @param domainId 索引管理域ID
	 * @param referId 角色引用ID
	 * @see #delete(RoleReference)
	 */
	void deletByKey(String domainId, String referId);
	
	/**
	 * 根据指定条件删除角色引用数据。
	 * @param roleRefer 删除条件，不能为null
	 */
	void delete(RoleReference roleRefer);
	
	/**
	 * 返回指定角色ID对应的角色引用数据。如不存在返回一个空对象，不能为null
	 * @param roleId 指定角色ID
	 * @return 角色引用数据
	 * @see #query(RoleReference)
	 */
	RoleReference getByRoleId(String roleId);
	
	/**
	 * Stores a new role reference; implementations reject a null argument.
	 */
	void add(RoleReference roleRefer);
	
}
