/*
 * Exception for a ticket item that has already been handled, carrying a message and optionally the
 * underlying cause, adding nothing beyond its parent's constructors.
 */
package com.callaria.itil.ticket;

import com.callaria.itil.common.ApplicationInformUncheckedException;

/**
 * 条目已经处理的异常
 *
 */
public class TaskAlreadyDoneException extends ApplicationInformUncheckedException {
  /**
   * 基于错误信息构造异常
   * @param msg
   */
  public TaskAlreadyDoneException(String msg) {
    super(msg);
  }

  public TaskAlreadyDoneException(String msg, Throwable e) {
    super(msg, e);
  }
}
