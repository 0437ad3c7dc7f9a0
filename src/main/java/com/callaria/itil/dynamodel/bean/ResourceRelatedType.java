/*
 * Field type kept as ticket-to-resource relations through the ticket-resource relation facade.
 * Saving returns without relating anything when the ticket id is null or empty, while reading and
 * deleting are keyed by the given id.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ResourceRelatedType extends FieldDataType {

	/**
	 * 保存字段，将uuid关联到ticketId，同时持有resourceId和resourceType
	 */
	public void saveFieldValue(String ticketId, Map value) {
		if (StringUtils.isEmpty(ticketId))
			return;
		// The map keys are resourceId, resourceType and uuid; missing keys are passed on as null.
		String resId = (String) value.get("resourceId");
		String typ = (String) value.get("resourceType");
		String uuid = (String) value.get("uuid");
		TicketRelationFacadeMgr.getInstance().getTicketResRelationFacade().relate(uuid, ticketId, resId, typ);
	}

	/**
	 * 删除字段值
	 */
	public void deleteFieldValue(String ticketId) {
		TicketRelationFacadeMgr.getInstance().getTicketResRelationFacade().deleteResRelation(ticketId);
	}

	/**
	 * 获取配置的字段选项列表
	 */
	public List getFieldValues(String id) {
		List list = TicketRelationFacadeMgr.getInstance().getTicketResRelationFacade().getResRelations(id);
		return list;
	}
}
