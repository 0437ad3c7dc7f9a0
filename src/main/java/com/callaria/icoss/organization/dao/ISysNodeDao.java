/*
 * Declares the persistence operations for system nodes: create, update, remove, lookup by key, and
 * listing of registered nodes or of all nodes.
 */
package com.callaria.icoss.organization.dao;

import com.callaria.icoss.organization.entity.SysNode;

import java.util.List;

public interface ISysNodeDao{

	/**
	 * 创建
	 */
	void create(SysNode entity);

	/**
	 * 更新
	 */
	void update(SysNode entity);

	/**
	 * 删除
	 */
	void remove(String pk);

	/**
	 * 根据主键查询
	 */
	SysNode getById(String pk);

	/**
	 * 查询已经注册了的服务器节点信息
	 */
	List getRegSysNode();

	/**
	 * 查看所有节点
	 */
	List getAll();

}
