/*
 * Serves the pending-task list page: execute loads data only for commands ending in "Json", then
 * returns the command itself as the result name, or "success" when no command is given. Loading
 * asks the engine for ready processes of the requested ticket type, gathers each process's
 * assigned and pooled tasks, records the full count, sorts newest first and keeps one page. Other
 * methods check reassignment permission and look up candidates and the business module for the
 * same ticket type.
 */
package com.callaria.itil.taskmgr.web.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.ProcessInfo;

import org.apache.commons.lang.StringUtils;

/**
 * 待办任务管理 Action
 */
public class TaskMgrAction extends PageEnabledSuperAction {

  private static final long serialVersionUID = 344592473801453978L;

  private String ticketType; // 业务类型

  /**
   * After doDataProcess this holds only the current page's tasks, not the whole gathered set.
   */
  private List taskList; // 待处理任务列表

  private String taskId;
  
  private String processId;
  
  /**
   * Count of all gathered tasks before paging, so the page can size its pager.
   */
  private int totalRecords; // 待处理任务总数
  /**
   * @see com.callaria.itil.common.web.action.PageEnabledSuperAction#execute()
   */
  public String execute() {
    // Only commands ending in "Json" load data; any other command skips the engine queries and
    // just selects a result.
    if (command != null && command.endsWith("Json"))
      doDataProcess();      
    
    if (command != null && !"".equals(command))
      return command;

    return "success";
  }

  /**
   * Orders tasks newest first: the creation-time comparison is negated, so later times sort before
   * earlier ones.
   */
  private Comparator<JoinworkTask> comparator = new Comparator<JoinworkTask>() {
    
    public int compare(JoinworkTask left, JoinworkTask right) {
      return -left.getCreateTime().compareTo(right.getCreateTime());
    }
  };
  
//刷新数据
  private void doDataProcess() {
    // Without a type no query runs and taskList keeps whatever it held before, possibly null.
    if (ticketType == null || "".equals(ticketType)) {
      return;
    }
    taskList = new ArrayList();
    try{
      // The engine is queried with "config" for this type, and the field is switched back right
      // after so the page sees the name it sent; a request for "config" itself also leaves the
      // field as "cm_ci_vindicate".
      if ("cm_ci_vindicate".equalsIgnoreCase(ticketType)) {//兼容
        ticketType = "config";
      }
      List processes = EngineFactory.getPdm().getAllProcessInReady(null, ticketType, 0, 2000);
      if ("config".equals(ticketType)) {
        ticketType = "cm_ci_vindicate";
      }
      // Pages count from zero: with pageSize 10 and curPage 2 the window is records 20 up to 30;
      // with 25 tasks the end clamps to 25 and the page holds 5.
      int pageSize = this.getPage().getPageSize();
      int startRecord = this.getPage().getCurPage() * pageSize;
      int endRecords = (this.getPage().getCurPage() + 1) * pageSize;
      for (int i = 0; i < processes.size(); i++) {
        String id = ((ProcessInfo) processes.get(i)).getProcessId();
        taskList.addAll(TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(null, id));
        taskList.addAll(TicketFacadeMgr.getInstance().getTicketTemplate().findPooledTasks(null, id));
      }
      totalRecords = taskList.size();
      // The end is clamped to the list size and the start to the end, so a page that begins past
      // the last record comes back empty.
      int end = taskList.size() < endRecords ? taskList.size() : endRecords;
      // Sorting happens only when the tasks span more than one page; a list that fits on one page
      // keeps the order in which the process loop added them.
      if (taskList.size() > pageSize) {
        Collections.sort(taskList, comparator);
      }
      taskList = taskList.subList(Math.min(startRecord, end), end);
    } catch (BPMException e) {
      throw new ApplicationInformUncheckedException("获取待办任务列表时发生异常！", e);
    }
  }

  /**
   * 获得流程的候选执行人列表
   * @param processId 流程ID
   * @return 候选执行人
   */
  public List getCandidateList(String processId) {
    // A missing id gives null rather than an empty list.
    if (processId == null || "".equals(processId)) {
      return null;
    }

    return TicketFacadeMgr.getInstance().getTicketTemplate().getProcessActors(processId);
  }

  /**
   * 检查分派属性是否满足条件(原则上是有查看权限）
   * @param ticketType
   * @return
   */
  public boolean checkAssignPermission(String ticketType) {
    UserBean usr = AppContextMgr.getCurrentUser();
    if (StringUtils.isEmpty(ticketType)) {
      return false;
    }
    boolean flag = false;
    // incident, problem, change and bulletin go through the same view check as the final else
    // branch; fileAudit is always refused, and job needs only its own reassign function, skipping
    // the ticket reassign check.
    if ("incident".equals(ticketType)) {
      flag = usr.checkResViewPerm("incident", "itsm_bizModule");
    } else if ("problem".equals(ticketType)) {
      flag = usr.checkResViewPerm("problem", "itsm_bizModule");
    } else if ("change".equals(ticketType)) {
      flag = usr.checkResViewPerm("change", "itsm_bizModule");
    } else if ("bulletin".equals(ticketType)) {
      flag = usr.checkResViewPerm("bulletin", "itsm_bizModule");
    } else if ("fileAudit".equals(ticketType)) {
      flag = false;
    } else if ("job".equals(ticketType)) {
      return usr.checkFunctionPermission("itsm_itil_jobSchedule_reassign");
    } else {
      flag = usr.checkResViewPerm(ticketType, "itsm_bizModule");
    }

    // Both the view right on the module and the ticket reassign function are required.
    if (flag) {

      // 检查重新分派的权限
      return usr.checkFunctionPermission("itsm_itil_ticket_reassign");

    }

    return false;
  }

  /**
   * 是否有权限
   * @return
   */
  public boolean hasPermission() {
    return AppContextMgr.getCurrentUser()
      .checkFunctionPermission("itsm_itil_ticket_reassign");

  }

  public BizModule getBizModule() {
    // Looks the module up by the current ticketType, so it reflects any value doDataProcess left
    // in that field.
    return BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(getTicketType());
  }

  /**
   * @return the taskList
   */
  public List getTaskList() {
    return taskList;
  }

  /**
   * @param taskList the taskList to set
   */
  public void setTaskList(List taskList) {
    this.taskList = taskList;
  }

  /**
   * @return the ticketType
   */
  public String getTicketType() {
    return ticketType;
  }

  /**
   * @param ticketType the ticketType to set
   */
  public void setTicketType(String ticketType) {
    this.ticketType = ticketType;
  }

  /**
   * @return the taskId
   */
  public String getTaskId() {
    return taskId;
  }

  /**
   * @param taskId the taskId to set
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public String getProcessId() {
    return processId;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public int getTotalRecords() {
    return totalRecords;
  }

  public void setTotalRecords(int totalRecords) {
    this.totalRecords = totalRecords;
  }
}
