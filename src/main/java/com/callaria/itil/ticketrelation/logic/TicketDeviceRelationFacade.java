package com.callaria.itil.ticketrelation.logic;

import com.callaria.itil.ticketrelation.bean.TicketDeviceRelation;

import java.util.List;

/**
 * Ticket-to-device relation operations; mainId is the left side, the device the right side.
 */
public interface TicketDeviceRelationFacade {
	/**
	 * 关联一个设备
	 * 
	 * @param mainId
	 *            所关联的主ID
	 * @param relatedId
	 *            作为右值的ID
	 * @param typ
	 *            关联的类别
	 * @param remark
	 *            备注
	 * @return 关联关系
	 */
	TicketDeviceRelation relate(String mainId, String relatedId, String typ, String remark);

	/**
	 * 获取左值指定ID的关联关系
	 * 
	 * @param mainId
	 *            左值ID
	 * @return 关联关系
	 */
	List getDeviceRelations(String mainId);

	/**
	 * 删除指定ID的关联关系
	 * 
	 * @param id
	 *            关联关系ID
	 * @return 删除条数
	 */
	int deleteDeviceRelation(String id);

	/**
	 * 删除指定mainid下的关联关系
	 * 
	 * @param ticketId
	 *            左值ID
	 * @return 删除条数
	 */
	int deleteDeviceRelationByTicketId(String ticketId);

	/**
	 * 获取指定ID在右值中的关联信息
	 * 
	 * @param id
	 *            关联关系右值ID
	 * @return 关联关系
	 */
	List getDeviceReverseRelations(String id);

}
