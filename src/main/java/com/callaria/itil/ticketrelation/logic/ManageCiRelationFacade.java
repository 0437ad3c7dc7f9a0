/*
 * Declares the operations on links between a ticket and the configuration-item resources it
 * manages. These include applying or discarding the pending resource changes for one ticket id or
 * for each business object of a process.
 */
package com.callaria.itil.ticketrelation.logic;

import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.ticketrelation.bean.ManageCiRelation;

import java.util.List;

public interface ManageCiRelationFacade {

	List getRelations(ManageCiRelation manageCiRelation);

	ManageCiRelation relate(ManageCiRelation manageCiRelation);
	
	int deleteRelationById(String id, final String resId, Boolean isChange);

	int deleteRelationByProId(String id);

	/**
	 * 
	 * @param uuid： 关联id
	 * @param ticketId： 当前工单id
	 * @param manageResourceId： 关联的资源id
	 * @param typ： 变更资源属性
	 */
	void saveRelations(String uuid, String ticketId, String manageResourceId, String typ);

	// 将当前工申请的资源或资源解除的内容更新到真实库
	void applyChanged(String ticketId);

	// 放弃工申请的资源或资源解除
	void discardChanged(String ticketId);

	/**
	 * This overload lets a caller act on every business object a process holds instead of on a
	 * single ticket id.
	 */
	void applyChanged(ProcessObject po);

	// 放弃工申请的资源或资源解除
	void discardChanged(ProcessObject po);

}
