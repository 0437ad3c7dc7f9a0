/*
 * Ticket exception that keeps the id of the workflow engine that could not be obtained; the
 * one-argument constructor builds its message from that id, the two-argument one takes the
 * caller's message.
 */
package com.callaria.itil.ticket;

public class GetEngineFailedException extends TicketException {

  private static final long serialVersionUID = 651239020803675407L;

  private String engineId = "";

  public GetEngineFailedException(String engineId) {
    super("获取流程引擎[ " + engineId + " ]失败！");
    this.engineId = engineId;
  }

  public GetEngineFailedException(String engineId, String message) {
    super(message);
    this.engineId = engineId;
  }

  public String getEngineId() {
    return engineId;
  }
}
