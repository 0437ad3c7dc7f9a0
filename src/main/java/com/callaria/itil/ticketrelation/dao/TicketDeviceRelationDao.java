package com.callaria.itil.ticketrelation.dao;

import com.callaria.itil.ticketrelation.bean.TicketDeviceRelation;

import java.util.List;

/**
 * @description：工单和设备关联Dao
 */
public interface TicketDeviceRelationDao {
  /**
   * @Title: insertDeviceRelation
   * @Description: 插入一对工单和设备的关联对象
   * @param bean
   */
  public void insertDeviceRelation(TicketDeviceRelation bean)
  ;
  /**
   * @Title: selectDeviceRelations
   * @Description: 根据工单ID获得工单对应的设备关联对象
   * @param ticketId
   */
  public List<TicketDeviceRelation> selectDeviceRelations(String ticketId)
  ;
  
  /**
   * @Title: deleteDeviceRelation
   * @Description: 删除设备关联对象
   * @param id
   */
  public int deleteDeviceRelation(String id)
  ;
  
  /**
   * @Title: deleteDeviceRelationByTicketId
   * @Description: 根据ticketId删除设备关联对象
   * @param ticketId
   */
  public int deleteDeviceRelationByTicketId(String ticketId)
  ;
  
  /**
   * @Title: selectDeviceReverseRelations
   * @Description: 根据设备ID获得反向工单关联对象
   * @param deviceId
   */
  public List<TicketDeviceRelation> selectDeviceReverseRelations(
      String deviceId)
  ;
}
