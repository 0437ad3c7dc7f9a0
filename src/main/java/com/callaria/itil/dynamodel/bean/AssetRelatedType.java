/*
 * Field type whose value is kept as ticket-to-device relations rather than in a column. Saving,
 * reading and deleting all go to the ticket-device relation facade, keyed by ticket id.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.List;
import java.util.Map;

/**
 * 关联配置项时需要同时保存资产id和类型，具体的关联关系在{@link TicketDeviceRelationFacade}中维护。<br>
 */

public class AssetRelatedType extends FieldDataType {
  /**
   * 保存字段，将uuid关联到ticketId，同时持有deviceId和assetType
   */
  public void saveFieldValue(String ticketId, Map value) {
    // The map must hold deviceId, assetType and uuid as String values. Missing keys are passed on
    // as null, and non-String values fail the cast.
    String deviceId = (String) value.get("deviceId");
    String typ = (String) value.get("assetType");
    String uuid = (String) value.get("uuid");
    TicketRelationFacadeMgr.getInstance().getTicketDeviceRelationFacade().relate(uuid, ticketId, deviceId, typ);
  }

  /**
   * 获取字段值
   */
  public List getFieldValues(String ticketId) {
    List list = TicketRelationFacadeMgr.getInstance().getTicketDeviceRelationFacade().getDeviceRelations(ticketId);
    return list;
  }

  /**
   * 删除字段值
   */
  public void deleteFieldValue(String ticketId) {
    TicketRelationFacadeMgr.getInstance().getTicketDeviceRelationFacade().deleteDeviceRelation(ticketId);
  }
}
