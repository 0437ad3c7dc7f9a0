/*
 * Declares the business operations on organization nodes: single and bulk create-or-update, a
 * status-only update, removal, and lookups by id, parent, ancestry or subtree. The tree-shaped
 * results come from getAll and getChildNodesWithChildren. HeartBeatMonitor uses getAll and
 * updateIpStatus.
 */
package com.callaria.icoss.organization.logic;

import com.callaria.icoss.organization.entity.IOrgNode;

import java.util.List;

public interface IOrgNodeLogic{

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
	 * 更新节点状态
	 */
	int updateIpStatus(IOrgNode entity);
	
	/**
	 * 创建或修改
	 */
	void createOrUpdate(IOrgNode entity);

	/**
	 * 创建或修改
	 */
	void createOrUpdate(List entityList);

	/**
	 * 删除
	 */
	void remove(String nodeId);

	/**
	 * 根据节点ID取得节点对象
	 */
	IOrgNode getById(String nodeId);

	/**
	 * 根据父节点ID取得该节点的子节点
	 * 
	 */
	List getByPid(String parentNodeId);

	/**
	 * 根据节点ID取得该节点的所有父节点
	 * 
	 */
	List getAncestorById(String nodeId);

	/**
	 * 获取全部的节点信息 返回值为一个树所对应的List
	 */
	List getAll();
	
	/**
	 * 获取特定节点的下级子节点，包括层级关系  返回值为一个树所对应的List
	 */
	List getChildNodesWithChildren(String nodeId);
	
	/**
	 * Takes a parent node id. The interface leaves its effect to the implementation.
	 */
	void removeParent(String parentId);
}
