package com.callaria.itil.ticket.bean;

import java.util.Date;

/**
 * ITIL 条目
 *
 */
public interface Ticket {
  /**
   * 条目ID，系统唯一
   * @return 条目ID
   */
  public String getId();

  /**
   * @return 条目标题
   */
  public String getTitle();

  /**
   * 返回条目的类型代码，用于标识条目所属模块。
   * 比如incident, problem
   * @return 条目所属类型
   */
  public String getType();

  /**
   * 返回条目当前的状态代码，用于流程控制
   * @return 返回条目当前的状态代码
   */
  public String getStatus();

  /**
   * 条目的产生时间
   * @return 条目的产生时间
   */
  public Date getCreateTime();

  /**
   * @return 条目发起的流程ID
   */
  public String getProcessId();

  /**
   * @return 条目发起的流程名称
   */
  public String getProcessName();

  /**
   * @return 关联的流程引擎Id
   */
  public String getProcessEngineId();

  /**
   * 设置条目的状态，用于流程控制
   * 
   * @param status 条目的状态，用于流程控制
   */
  public void setStatus(String status);

  /**
   * 设置条目的流程id
   * @param processId 流程id
   */
  public void setProcessId(String processId);

  /**
   * 设置条目的id
   * @param id 条目的id
   */
  public void setId(String id);

  /**
   * 设置关联的流程引擎id
   * @param processEngineId 关联的流程引擎id
   */
  public void setProcessEngineId(String processEngineId);
}
