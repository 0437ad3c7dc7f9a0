/*
 * Contract for loading, creating, updating and deleting business objects (tickets) and their class
 * definitions, and for building an object from submitted form data. Classes can be found by id or
 * by code, and objects by id alone or together with their class id. selectBizObject takes the tail
 * of a query condition and returns rows as maps holding the id, the object and its process link.
 */
package com.callaria.dynabiz.bizobject.logic;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;

import java.util.List;
import java.util.Map;

public interface BizObjectFacade {
	/**
	 * Type code that identifies business-object tickets.
	 */
	public final static String TICKET_TYPE = "bizObject";

	public BizClass loadBizClass(String id);

	public BizClass loadBizClassByCode(String code);

	public BizObject loadBizObject(String id);

	public BizObject loadBizObject(String bizClassId, String id);

	public List<BizObject> loadBizObjects(String bizClassId);

	public void createBizObject(BizObject bizObject);

	public void updateBizObject(BizObject bizObject);

	/**
	 * Takes a BizClass as the query example and returns the matching classes.
	 */
	public List<BizClass> getBizClasses(BizClass biz);
	
	/**
	 * 删除工单
	 * @param ticketId
	 */
	public void deleteBizObject(String ticketId);
	
	/**
	 * 通过分析页面传来的request表单对象，解析成工单对象
	 * @param request
	 * @return
	 */
	public BizObject resolveFromRequest(String bizClassCode, String bizModuleCode, Map request);
	
	/**
	 * 从当前的request中解析成字段数据映射表
	 */
	public Map loadBizObjectMap(String bizClassCode);
	
	/**
	 * 更新工单定义
	 * @param bizClass
	 */
	public void updateBizClass(BizClass bizClass);
	
	/**
	 * 删除工单定义
	 * @param ticketId
	 */
	public void deleteBizClass(String ticketId);
	
	/**
	 * 根据条件查询工单列表
	 * @param condition 查询语句尾部条件（User_ID = ‘*’）
	 * @return 工单集合，封装结构如下：
	 * 	{
	 *		{ID=57dd781c-0de1-45eb-868e-57a3b966893b, // 工单Id
	 *		BIZOBJECT=com.callaria.dynabiz.bizobject.entity.impl.InnerBizObject@1efe49e6), // 封装到Map中的BizObject
	 *		BIZOBJECTPROCESSLINK=com.callaria.dynabiz.bizproc.entity.impl.InnerBizObjectProcessLink@700008dc // 封装到Map中的BizObjectLink
	 *		}
	 *	}
	 */
	public List selectBizObject(String condition);
}
