/*
 * Supplies empty handlers so subclasses override only the events they need. runOnSignal defaults
 * to true, so these listeners are queued unless a subclass sets the field to false.
 */
package com.callaria.itil.ticket.event;

public abstract class TicketListenerAdapter implements TicketListener {
	protected boolean runOnSignal = true;
	
	public boolean runOnSignal() {
		return runOnSignal;
	}

    public void onTaskAssign(TicketEvent event) {}
    public void onTaskCancel(TicketEvent event) {}
    public void onTaskEnd(TicketEvent event) {}
    public void onProcessCancel(TicketEvent event){}
    public void onProcessEnd(TicketEvent event) {}
}
