package com.callaria.itil.ticket.bean;

/**
 * 保存当前任务处理的信息数据
 */
public class TaskActionInfo {

  private String wfStage;
  private String taskId;
  private String transition;
  private String processName;
  private String processId;
  /**是否有查看任务权限*/
  private boolean canViewTask;
  private String startStatus;

  public TaskActionInfo() {
  }

  /**
   * 是否有查看任务权限
   * @return the canViewTask
   */
  public boolean isCanViewTask() {
    return canViewTask;
  }

  /**
   * 设置是否有查看任务权限
   * @param canViewTask 参数
   */
  public void setCanViewTask(boolean canViewTask) {
    this.canViewTask = canViewTask;
  }

  /**
   * @return the taskId
   */
  public String getTaskId() {
    // Blank or all-space values are reported as null.
    if (taskId == null || taskId.trim().length() == 0) {
      return null;
    }
    return taskId;
  }

  /**
   * @param taskId the taskId to set
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  /**
   * @return the transition
   */
  public String getTransition() {
    // Blank transitions are reported as null, the same as taskId.
    if (transition == null || transition.trim().length() == 0) {
      return null;
    }

    return transition;
  }

  /**
   * @param transition the transition to set
   */
  public void setTransition(String transition) {
    this.transition = transition;
  }

  /**
   * @return the processName
   */
  public String getProcessName() {
    return processName;
  }

  /**
   * @param processName the processName to set
   */
  public void setProcessName(String processName) {
    this.processName = processName;
  }

  /**
   * @return the wfStage
   */
  public String getWfStage() {
    return wfStage;
  }

  /**
   * @param wfStage the wfStage to set
   */
  public void setWfStage(String wfStage) {
    this.wfStage = wfStage;
  }

  public String getProcessId() {
    return processId;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public String getStartStatus() {
    return startStatus;
  }

  public void setStartStatus(String startStatus) {
    this.startStatus = startStatus;
  }
}
