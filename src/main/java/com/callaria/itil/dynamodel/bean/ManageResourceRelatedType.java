/*
 * Field type kept as relations between a ticket and managed resources through the manage-CI
 * relation facade. Saving passes the uuid, ticket id, resource id and resource type. Reading
 * queries with a ManageCiRelation probe whose id is the ticket id. Deleting removes everything for
 * the ticket id with the cascade flag set.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.List;
import java.util.Map;

/**
 * 管理资源属性解析类
 */
public class ManageResourceRelatedType extends FieldDataType {

  /** 
   * @see com.callaria.itil.dynamodel.bean.FieldDataType#saveFieldValue(java.lang.String, java.util.Map)
   */
  public void saveFieldValue(String ticketId, Map value) {
    // The map keys are manageResourceId, manageResourceType and uuid; missing keys are passed on
    // as null.
    String manageResourceId = (String) value.get("manageResourceId");
    String typ = (String) value.get("manageResourceType");
    String uuid = (String) value.get("uuid");
    // 保存关联关系时，实际上是直接往管理资源表中填写工单相关的信息
    TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade().saveRelations(uuid, ticketId, manageResourceId, typ);
  }

  /** 
   * @see com.callaria.itil.dynamodel.bean.FieldDataType#getFieldValues(java.lang.String)
   */
  public List getFieldValues(String ticketId) {
    ManageCiRelation manageCiRelation = new ManageCiRelation();
    // key为工单id
    manageCiRelation.setId(ticketId);
    // Only the probe's id is set, so the query is driven by the ticket id alone.
    List list = TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade().getRelations(manageCiRelation);
    return list;
  }

  /**
   * 删除字段值
   */
  public void deleteFieldValue(String ticketId) {
    // 由于管理资源表中的一个值相当于关联关系的一个值。所以删除该资源时，需要级联删除关联关系值
    TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade().deleteRelationById(ticketId, null, true);
  }
}
