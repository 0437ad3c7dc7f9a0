package com.callaria.itil.incident.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 事件处理流程逻辑层的业务接口
 * 
 * 1.事件创建、删除、更新
 * 2.查询
 * 
 */
public interface IncidentFacade extends TicketCallback{
  /**
   * Module name for the incident ticket type; it matches the type returned by
   * ActionLog.getTicketType.
   */
  public static final String MODULE = "incident";
  public static final String BIZCODE_TEMPLET = "incident_templet";

  /**
   * 创建事件
   * 
   * @param incident 事件对象
   */
  void createIncident(Incident incident);
  
  /**
   * 创建事件
   * 
   * @param incident 事件对象
   * @param copyers 抄送人列表
   */
  void createIncident(Incident incident, String[] copyers);

  
  /**
   * 更新事件
   * 
   * @param incident
   *            事件对象
   */
  void updateIncident(Incident incident);

  /**
   * 删除事件
   * 
   * @param incident
   *            事件对象
   */
  public void deleteIncident(Incident incident);

  /**
   * 加载事件
   * 
   * @param id
   *            事件id
   * @return 事件对象
   */
  Incident loadIncident(String id);

  /**
   * 装载某工单的所有处理步骤列表
   * 
   * @param incidentId
   *            事件
   * @return 处理步骤列表
   */
  List loadAction(String incidentId);

  /**
   * 模糊查询事件
   * 
   * @param params
   *            查询条件
   * @param page
   *            分页信息
   * @return 事件列表
   */
  List searchIncident(Map params, PageInfoWrapper page);

  /**
   * 根据当前处理人查询事件
   * 
   * @param queryObj
   *            查询条件对象
   * @param page
   *            分页信息
   */
  List searchIncidentByCurActor(Incident queryObj, PageInfoWrapper page);

  /**
   * 查询任务列表
   * 
   * @param userid 用户Id
   */
  public List getTaskList(String userid, String isCheckInOrOutOffice);

  /**
   * 查询待领事件列表
   * 
   * @param userId 用户Id
   */
  public List getPooledTaskList(String userId, String isCheckInOrOutOffice);

  /**
   * Puts the given user into the handling of the incident.
   */
  public void interpose(UserBean user, Incident incident);

  /**
   * Returns the SLA for a priority level.
   */
  public SLA getSLAByLevel(String level);

  /**
   * 加载某事件的当前处理人
   * @param incidentId 事件id
   */
  public List getCurActors(String incidentId);

  /**
   * Returns the status values that count as in process.
   */
  public String[] getProcessStatuss();

  /**
   * Converts a workflow status to the incident status value.
   */
  public String mapIncidentStatus(String status);

  /**
   * 获取截止解决时间
   * @param priority 优先级
   * @param date 截止时间
   */
  Date getLimitSolveTime(String priority, Date date);
}
