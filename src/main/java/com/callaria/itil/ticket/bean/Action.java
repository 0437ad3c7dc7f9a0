package com.callaria.itil.ticket.bean;

import java.util.Date;

/**
 * 条目操作记录
 */
public interface Action {
  public String getId(); // 操作记录ID

  public String getActorId(); // 操作人（用户帐号）

  public String getTicketId(); // 所属条目的ID

  /**
   * Holds the stage at the time of the action, which can differ from the ticket's current node.
   */
  public String getStage(); // 条目的流转阶段（节点名称），不是当前节点名称

  public String getMemo(); // 操作记录

  public String getActorName(); // 操作人（用户名称）

  public Date getRecordTime(); // 操作时间
}
