package com.callaria.itil.ticket.bean;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.Date;
import java.util.List;

/**
 * 待办任务，流程框架多流程引擎的方案中，各类业务条目的进行都需要借助于工作项列表，
 * 将工作项这一概念抽象为待办任务的概念，所有类型的业务都会产生待办任务。各个流程引擎
 * 对应的框架内部任务ID、内部流程ID都映射为对应的ID，以便与业务记录关联。
 *
 */
public interface Task {
  /**
   * @return 待办任务ID
   */
  public long getId();

  /**
   * @return 待办任务所属流程的流程ID
   */
  public String getProcessId();

  /**
   * @return 返回待办任务名称
   */
  public String getName();

  /**
   * @return 返回待办任务当前执行人，如果还没有分配则返回null
   */
  public UserBean getActor();

  /**
   * 返回待办任务候选人
   * 
   * @return 返回待办任务候选人
   */
  public List<UserBean> getPooledActors();

  /**
   * @param varName
   * @return 返回待办任务所属流程的流程变量值
   */
  public Object getVar(String varName);

  /**
   * @return 返回同样流程ID的同类任务的所有可用转向
   */
  public UIMap[] getTransitions();

  /**
   * @return 返回待办任务分配时间
   */
  public Date getCreateTime();

  /**
   * @return 所属条目ID
   */
  public String getTicketId();

  /**
   * @return 所属条目
   */
  public Ticket getTicket();

  /**
   * @return 返回条目类型
   */  
  public String getTicketType();

  /**
   * @return 返回表单URI
   */  
  public String getFormUri();

  /**
   * 判断转移是否是目标Task，即转移后仍停留在现有的Task
   * @param transitionName
   * @return
   */
  public boolean isTransToSameTask(String transitionName);

  /**
   * 判断待办任务是否处于打开状态
   * @return 判断待办任务是否处于打开状态
   */
  public boolean isOpen();

  /**
   * 判断待办任务是否处于取消状态
   * @return 判断待办任务是否处于取消状态
   */
  public boolean isCancelled();

  /**
   * 判断待办任务是否处于阻塞状态
   * @return 判断待办任务是否处于阻塞状态
   */
  public boolean isBlocking();

  /**
   * 判断待办任务是否处于挂起状态
   * @return 判断待办任务是否处于挂起状态
   */
  public boolean isSuspended();

  /**
   * 判断指定的用户是否可以执行本任务
   * 
   * @param user 要判断的用户
   * @return 是否可以执行
   */
  public boolean canProcess(UserBean user);
}
