/*
 * Keeps one TaskActionInfo per thread; getActionInfo returns null on a thread where nothing was
 * set, and a value stays until replaced.
 */
package com.callaria.itil.ticket.bean;

/**
 *用一个静态的ThreadLocal保存当前线程中当前任务的操作信息
 */
public class CurrentTask {
  // 当前工作的操作信息
  protected static final ThreadLocal actionHolder = new ThreadLocal();

  public static TaskActionInfo getActionInfo() {
    return (TaskActionInfo) actionHolder.get();
  }

  public static void setActionInfo(TaskActionInfo actionInfo) {
    actionHolder.set(actionInfo);
  }
}
