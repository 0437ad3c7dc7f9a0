package com.callaria.itil.ticketrelation.logic;

import com.callaria.itil.ticketrelation.bean.TicketResRelation;

import java.util.List;

/**
 * Ticket-to-resource relation operations.
 */
public interface TicketResRelationFacade {
	/**
	 * 关联一个资源或取消关联一个资源
	 * 
	 * @param ticketId
	 *            所关联的工单ID
	 * @param resId
	 *            关联的资源ID
	 * @param typ
	 *            关联的类别
	 * @param remark
	 *            备注
	 * @return 关联关系
	 */
	TicketResRelation relate(String ticketId, String resId, String typ, String remark);

	/**
	 * 获取指定ID的关联关系
	 * 
	 * @param id
	 *            ID
	 * @return 关联关系
	 */
	List getResRelations(String id);

	/**
	 * 删除指定ID的关联关系
	 * 
	 * @param id
	 *            关联关系ID
	 * @return 删除条数
	 */
	int deleteResRelation(String id);

	/**
	 * 按工单删除相关联的所有资源
	 * 
	 * @param ticketId
	 *            工单ID
	 * @return 删除条数
	 */
	int deleteResRelationByTicketId(String ticketId);

	/**
	 * 获取指定资源的关联关系
	 * 
	 * @param resId
	 *            资源ID
	 * @return 关联关系
	 */
	List getResReverseRelations(String resId);
}
