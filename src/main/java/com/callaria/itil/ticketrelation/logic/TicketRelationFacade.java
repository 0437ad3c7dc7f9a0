package com.callaria.itil.ticketrelation.logic;

import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.bean.TicketRelation;

import java.util.List;

/**
 * Ticket relations to configuration items or other tickets; type constants come from
 * RelationConstants.
 */
public interface TicketRelationFacade extends RelationConstants {
	/**
	 * 关联或取消关联一个配置项或者事件
	 * 
	 * @param mainId
	 *            所关联的主ID
	 * @param relatedId
	 *            关联对象的ID
	 * @param typ
	 *            关联的类别
	 * @param relatedType
	 *            关联对象的类型，如{@link #RELATED_TYPE_RES}表示是配置项，{@link #RELATED_TYPE_TICKET}
	 *            表示是工单
	 * @param remark
	 *            备注
	 * @return 关联关系
	 */
	TicketRelation relate(String mainId, String relatedId, String typ, String relatedType, String remark);

	/**
	 * 获取左值指定ID的关联关系，如果指定类型，则只返回指定类型的左值关联
	 * 
	 * @param mainId
	 *            左值ID
	 * @param typ
	 *            关联类型
	 * @return 关联关系
	 */
	List getRelations(String mainId, String typ);
	
	/**
	 * 检测关联是否存在
	 * 	
	 * @param ticketId 工单id
	 * @param pid  资源id
	 * @param typ  关联类型
	 * @return 是否关联已存在
	 */
	boolean checkExistRelation(String ticketId, String pid, String typ);

	/**
	 * 获取指定ID在右值中的事件或配置项关联
	 * 
	 * @param ticketId
	 *            关联关系右值ID
	 * @return 关联关系
	 */
	List getReverseRelations(String ticketId);

	/**
	 * 删除指定ID的关联关系
	 * 
	 * @param id
	 *            关联关系ID
	 * @return 删除条数
	 */
	int deleteRelation(String id);

}
