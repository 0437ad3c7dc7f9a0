/*
 * Receives task and process lifecycle callbacks from TicketEventsBus. When runOnSignal returns
 * true, the bus queues each callback instead of calling it inline.
 */
package com.callaria.itil.ticket.event;

import java.util.EventListener;

public interface TicketListener extends EventListener {
	public boolean runOnSignal();
    public void onTaskAssign(TicketEvent event);
    public void onTaskCancel(TicketEvent event);
    public void onTaskEnd(TicketEvent event);
    public void onProcessEnd(TicketEvent event);
    public void onProcessCancel(TicketEvent event);
}
