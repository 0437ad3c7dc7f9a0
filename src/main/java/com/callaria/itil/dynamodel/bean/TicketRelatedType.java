/*
 * Field type kept as ticket-to-ticket relations. Saving relates the map's mainId and childId with
 * memo, type and uuid, and ticketId only decides whether anything is saved. getFieldValues lists
 * the reverse relations of an id and keeps those whose main ticket still exists. getFwFieldValues
 * lists the forward relations and keeps those whose child ticket exists. The pruning only changes
 * the returned list.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 工单关联保存类
 */
public class TicketRelatedType extends FieldDataType {
	/**
	 * 保存字段，关联mainId和childId对应的工单
	 */
	@SuppressWarnings("unchecked")
	public void saveFieldValue(String ticketId, Map value) {
		if (StringUtils.isEmpty(ticketId))
			return;
		// ticketId is not passed to relate; both ends of the relation come from the map.
		String childId = (String) value.get("childId");
		String mainId = (String) value.get("mainId");
		String type = (String) value.get("ticketType");
		String uuid = (String) value.get("uuid");
		String memo = (String) value.get("memo");
		TicketRelationFacadeMgr.getInstance().getTicketRelationFacade()
				.relate(mainId, childId, memo, type, uuid);
	}

	/**
	 * 删除字段值
	 */
	public void deleteFieldValue(String ticketId) {
		TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().deleteRelation(ticketId);
	}

	/**
	 * 获取配置的字段选项列表
	 */
	public List getFieldValues(String id) {
		List<TicketRelation> list = TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().getReverseRelations(id);
		// Each relation's main ticket is looked up, and relations with no result are dropped
		// through iterator.remove, which needs a modifiable list from the facade.
		if (list != null && list.size() > 0) {
			Iterator<TicketRelation> ite = list.iterator();
			while (ite.hasNext()) {
				TicketRelation t = ite.next();
				List bizObject = BizObjectFacadeMgr.getInstance()
						.getBizObjectFacade().selectBizObject(t.getMainId());
				if (bizObject == null || bizObject.size() == 0){
					ite.remove();// 此处是对于关联工单的时候工单不一定为已经发布的，故草稿1状态下，作为关联工单被删掉，则查询不到该工单，根据工单id查找，则对应id记录也被删掉，但此处还有对应关联记录，故此处需验证该工单是否存在，且暂不作删除（不影响数据库）。
					// Once removals empty the list it is returned at once; otherwise the loop goes
					// on. Either way the result equals the fully pruned list.
					if(list != null && list.size() != 0)
						continue;
					else
						return list;
				}	
			}
		}
		return list;
	}
	
	public List getFwFieldValues(String id) {
		// The empty string is passed as the second argument of getRelations; children are then
		// checked just as main tickets are above.
		List<TicketRelation> list = TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().getRelations(id, "");
		if (list != null && list.size() > 0) {
			Iterator<TicketRelation> ite = list.iterator();
			while (ite.hasNext()) {
				TicketRelation t = ite.next();
				List bizObject = BizObjectFacadeMgr.getInstance()
						.getBizObjectFacade().selectBizObject(t.getChildId());
				if (bizObject == null || bizObject.size() == 0){
					ite.remove();// 此处是对于关联工单的时候工单不一定为已经发布的，故草稿1状态下，作为关联工单被删掉，则查询不到该工单，根据工单id查找，则对应id记录也被删掉，但此处还有对应关联记录，故此处需验证该工单是否存在，且暂不作删除（不影响数据库）。
					if(list != null && list.size() != 0)
						continue;
					else
						return list;
				}	
			}
		}
		return list;
	}
}
