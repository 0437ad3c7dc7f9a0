package com.callaria.icoss.organization.logic;

import com.callaria.icoss.organization.entity.SysNode;

import java.util.List;

/**
 * Operations on system nodes. register and getLocalSysNode deal with the registered local node.
 */
public interface ISysNodeLogic {

	/**
	 * 创建节点
	 * 
	 * @param entity
	 */
	public void create(SysNode entity);

	/**
	 * 更新节点
	 * 
	 * @param entity
	 */
	public void update(SysNode entity);

	/**
	 * 删除
	 * 
	 * @param pk
	 */
	public void remove(String pk);

	/**
	 * 根据主键查询
	 * 
	 * @param nodeId
	 * @return SysNode
	 */
	public SysNode getById(String nodeId);

	/**
	 * 节点注册
	 * 
	 * @param entity
	 */
	public void register(SysNode entity) ;

	/**
	 * 获取正式注册本地节点信息
	 * 
	 * @return SysNode
	 */
	public SysNode getLocalSysNode();

	/**
	 * 获取所有的节点
	 * 
	 * @return List
	 */
	public List getAll();

	/**
	 * 获取所有的本地节点
	 * 
	 * @return java.util.List
	 */
	public java.util.List getLocalNodes();
}
