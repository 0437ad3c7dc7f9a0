package com.callaria.icoss.organization.service;

import com.callaria.icoss.organization.entity.IOrgNode;

import java.util.List;

/**
 * <p>Description: 1、新结点向父结点申请注册。 2、新结点更名
 * 终端向服务器请求注册事件操作。</p>
 */
public interface IOrgNodeClient {

	/**
	 * 终端向服务器请求注册操作，返回成功注册的List。<br>
	 * 点注册：获取子节点，如果不存在子节点，则注册成功后执行：
	 * 数据库直接保存本地orgNode（修改或增加），返回注册成功节点列表，
	 * 如果注册失败则抛出异常（可能是：注册名与已有终端重名）。
	 * 如果存在子节点，返回注册成功节点列表，
	 * 如果注册失败则抛出异常（可能是：注册名与已有终端重名）。
	 * 此方法不判断节点id重名，注册节点由服务器端判断。
	 * 此方法不保存。返回id不能为null。
	 * 父id节点需要设置parentNodeId。
	 * @param orgNode IOrgNode
	 * @throws Exception 
	 * @return List 如果为正式节点，则返回注册成功节点列表，如果此列表为空，则表示注册失败。
	 */
	public List register(IOrgNode orgNode)throws Exception;
	
	/**
	 * 终端向服务器请求注册操作，返回成功注册的List。
	 * 此方法不判断节点id重名，注册节点由服务器端判断。
	 * 此方法不保存。返回id不能为null。
	 * @param orgNode IOrgNode
	 * @param ipAddr String
	 * @param port int
	 * @throws Exception 
	 * @return List
	 */
	public List register(IOrgNode orgNode, String ipAddr, int port) throws Exception;
	
	/**
	 * 地区与地区之间向服务器请求注册操作
	 * @param orgNode IOrgNode
	 * @param ipAddr String
	 * @param port int
	 * @throws Exception
	 * @return List
	 */
	public List localRegister(IOrgNode orgNode, String ipAddr,int port)throws Exception;
}
