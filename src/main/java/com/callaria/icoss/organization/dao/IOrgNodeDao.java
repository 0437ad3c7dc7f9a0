/*
 * Declares the persistence operations for organization nodes: create, update, status update,
 * remove by key, and lookups by key, by parent id or for all nodes.
 */
package com.callaria.icoss.organization.dao;

import com.callaria.icoss.organization.entity.IOrgNode;

import java.util.List;

public interface IOrgNodeDao{

	/**
	 * 创建
	 */
	void create(IOrgNode entity);

	/**
	 * 修改
	 * @return 0：表示无变化，1：表示有更新
	 */
	int update(IOrgNode entity);

	/**
	 * 修改节点状态
	 */
	int updateIpStatus(IOrgNode entity);

	/**
	 * 删除
	 */
	void remove(String pk);

	/**
	 * 根据主键查询
	 */
	IOrgNode getById(String pk);

	/**
	 * 根据父节点ID查询
	 * 
	 */
	List getByPid(String pid);


	/**
	 * 查询所有
	 */
	List getAll();

}
