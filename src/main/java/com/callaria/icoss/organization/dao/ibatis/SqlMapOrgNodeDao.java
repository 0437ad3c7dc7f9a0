/*
 * Implements the organization-node DAO by passing each call to a named mapped statement in the
 * orgnode namespace through the insert, update and query helpers inherited from BaseSqlMapDAO. No
 * method adds checks or logic of its own, so the statements decide what is stored and returned.
 */
package com.callaria.icoss.organization.dao.ibatis;

import com.callaria.database.ibatis.BaseSqlMapDAO;
import com.callaria.icoss.organization.dao.IOrgNodeDao;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.ibatis.dao.client.DaoManager;

import java.util.List;

/**
 * 组织节点的数据访问接口实现类
 */

public class SqlMapOrgNodeDao extends BaseSqlMapDAO implements IOrgNodeDao {

	public SqlMapOrgNodeDao() {
	}
	
	/**
	 * Hands the DaoManager to the base class, which the inherited helpers use to run statements.
	 */
	public SqlMapOrgNodeDao(DaoManager daoManager) {
		super(daoManager);
	}

	/**
	 * 创建节点
	 */
	public void create(IOrgNode entity) {

		insert("orgnode.create", entity);
	}

	/**
	 * 修改节点
	 */
	public int update(IOrgNode entity) {
		return update("orgnode.update", entity);
	}

	/**
	 * 删除节点
	 */
	public void remove(String pk) {
		// Removal goes through the update helper with the key as the parameter, and the row count
		// it returns is dropped because the method is void.
		this.update("orgnode.delete", pk );

	}
	
	/**
	 * 根据节点ID获取节点信息
	 */
	public IOrgNode getById(String pk){
		return (IOrgNode)this.queryForObject("orgnode.getById",pk); 
	}

	/**
	 * 根据父节点ID，获取父节点的所有子节点信息
	 */
	public List getByPid(String pid){
		return this.queryForList("orgnode.getByPid",pid);
	}
	
	/**
	 * 获取全部的组织树结构数据
	 */
	public List getAll(){
		
		// The full listing needs no parameter object, so null is passed.
		return this.queryForList("orgnode.getAll", null);

	}

	/**
	 * 修改节点状态
	 */
	public int updateIpStatus(IOrgNode entity) {
		// Runs the same orgnode.update statement as update(), so a status change and a full update
		// persist the entity the same way.
		return this.update("orgnode.update", entity);
	}

}
