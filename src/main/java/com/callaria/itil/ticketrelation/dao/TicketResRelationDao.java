package com.callaria.itil.ticketrelation.dao;

import com.callaria.itil.ticketrelation.bean.TicketResRelation;

import java.util.List;

/**
 * @description：工单和serverbrand和website相关资源Dao
 */
public interface TicketResRelationDao {
  /**
   * @Title: insertResRelation
   * @Description: 插入一个资源工单对象
   * @param bean
   */
  public void insertResRelation(TicketResRelation bean)
  ;
  /**
   * @Title: selectResRelations
   * @Description: 查询指定的资源工单对象
   * @param ticketId
   */
  public List<TicketResRelation> selectResRelations(String ticketId)
  ;
  
  /**
   * @Title: deleteResRelation
   * @Description: 删除一个资源工单对象
   * @param id
   */
  public int deleteResRelation(String id)
  ;
  
  /**
   * @Title: deleteResRelationByTicketId
   * @Description: 根据ticketId删除资源工单对象
   * @param ticketId
   */
  public int deleteResRelationByTicketId(String ticketId)
  ;
  
  /**
   * @Title: selectResReverseRelations
   * @Description: 根据资源id查询
   * @param resId
   */
  public List<TicketResRelation> selectResReverseRelations(
      String resId)
  ;
}
