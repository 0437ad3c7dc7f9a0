/*
 * Base ticket exception offering message-only, cause-only and message-with-cause constructors,
 * each passed straight to its parent.
 */
package com.callaria.itil.ticket;

import com.callaria.itil.common.ApplicationInformUncheckedException;

public class TicketException extends ApplicationInformUncheckedException {
  public TicketException(String msg) {
    super(msg);
  }

  public TicketException(Exception e) {
    super(e);
  }

  public TicketException(String msg, Throwable e) {
    super(msg, e);
  }
}
