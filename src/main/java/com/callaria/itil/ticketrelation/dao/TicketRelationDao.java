package com.callaria.itil.ticketrelation.dao;

import com.callaria.itil.ticketrelation.bean.TicketRelation;

import java.util.List;

/**
 * 工单关联关系DAO
 */
public interface TicketRelationDao {
  /**
   * @Title: insertRelation
   * @Description: 建立新的工单关联关系
   * @param bean
   */
  public void insertRelation(TicketRelation bean)
  ;
  /**
   * @Title: selectRelations
   * @Description: 根据起点工单和类型查询工单关联关系列表
   * @param id 起点工单id
   * @param typ 类型
   */
  public List<TicketRelation> selectRelations(String id,String typ)
  ;
  
  /**
   * This is a query by example: it selects the relations that match the fields set on the given
   * relation object.
   */
  public  List<TicketRelation> selectRelationsByEntity(TicketRelation por)
  ;
  
  /**
   * @Title: selectReverseRelation
   * @Description: 根据终点工单返回工单关联关系列表
   * @param id
   */
  public List<TicketRelation> selectReverseRelation(String id)
  ;
   

  /**
   * @Title: deleteRelation
   * @Description: 删除工单关联关系
   * @param bean
   */
  public int deleteRelation(TicketRelation bean)
  ;
}
