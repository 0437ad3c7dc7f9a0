/*
 * Implements the system-node DAO by mapping each method to a statement in the sysnode namespace
 * through the inherited BaseSqlMapDAO helpers. Every method is a single delegation with no checks
 * of its own.
 */
package com.callaria.icoss.organization.dao.ibatis;

import com.callaria.database.ibatis.BaseSqlMapDAO;
import com.callaria.icoss.organization.dao.ISysNodeDao;
import com.callaria.icoss.organization.entity.SysNode;
import com.ibatis.dao.client.DaoManager;

import java.util.List;

public class SqlMapSysNodeDao extends BaseSqlMapDAO implements ISysNodeDao {

	public SqlMapSysNodeDao() {
	}
	
	public SqlMapSysNodeDao(DaoManager daoManager) {
		super(daoManager);
	}
	
	/**
	 * 创建节点
	 */
	public void create(SysNode entity) {
		this.insert("sysnode.create", entity);
	}

	/**
	 * 修改节点
	 */
	public void update(SysNode entity) {
		// The helper's row count is dropped because the interface declares this method void.
		this.update("sysnode.update", entity);
		
	}

	/**
	 * 删除节点
	 */
	public void remove(String entity) {
		// The key goes to the delete statement through the update helper, and its row count is
		// ignored.
		this.update("sysnode.delete", entity);
		
	}

	/**
	 * 根据节点ID，获取节点信息
	 */
	public SysNode getById(String pk) {
		return (SysNode)this.queryForObject("sysnode.getById",pk); 
	}

	/**
	 * 获取正式注册了的服务器节点信息
	 */
	public List getRegSysNode() {
		// Passes null because the statement takes no parameter.
		return this.queryForList("sysnode.getRegSysNode", null);
	}

	/**
	 * 获取全部的节点信息
	 */
	public List getAll() {
		return this.queryForList("sysnode.getAll", null);
	}


}
