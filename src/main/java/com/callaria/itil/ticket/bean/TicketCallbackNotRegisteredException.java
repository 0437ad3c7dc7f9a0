/*
 * Unchecked exception reporting that no callback logic is registered for a ticket type, with the
 * type placed in the message and an optional cause.
 */
package com.callaria.itil.ticket.bean;

/**
 * 回调业务逻辑没有注册的异常
 * 
 *
 */
public class TicketCallbackNotRegisteredException extends RuntimeException {
  public TicketCallbackNotRegisteredException(String ticketType, Throwable e) {
    super("业务类型:" + ticketType + "\u3000的回调业务逻辑没有注册！", e);
  }

  public TicketCallbackNotRegisteredException(String ticketType) {
    super("业务类型:" + ticketType + "\u3000的回调业务逻辑没有注册！");
  }
}
