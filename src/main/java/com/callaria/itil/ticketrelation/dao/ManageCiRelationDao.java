package com.callaria.itil.ticketrelation.dao;

import com.callaria.itil.ticketrelation.bean.ManageCiRelation;

import java.util.List;

/**
 * @description 云管家和CI关联关系。
 */
public interface ManageCiRelationDao {
  /**
   * @Title: getRelations
   * @Description: 根据关联条件查询出关联关系。
   * @param bean
   */
  public List getRelations(ManageCiRelation bean)
  ;
  
  /**
   * @Title: insertRelation
   * @Description: 插入一条关联关系。
   * @param bean
   */
  public ManageCiRelation insertRelation(ManageCiRelation bean)
  ;
  
  /**
   * @Title: deleteRelation
   * @Description: 删除云关联关系。
   * @param bean
   */
  public int deleteRelation(ManageCiRelation bean)
  ;
}
