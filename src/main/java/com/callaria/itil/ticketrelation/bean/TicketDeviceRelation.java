/*
 * Contract for a ticket-to-device link record: accessors for id, ticket id, relation code and
 * device id, plus several device ids, display text, link URL and the related process object.
 */
package com.callaria.itil.ticketrelation.bean;

import com.callaria.dynabiz.bizproc.entity.ProcessObject;

public interface TicketDeviceRelation {
	public void setDeviceId(String deviceId);

	public String getDeviceId();

	public void setTyp(String typ);

	public String getTyp();

	public void setTicketId(String ticketId);

	public String getTicketId();

	public void setId(String id);

	public String getId();

	public String[] getDeviceIds();

	public String getRelationText();

	public String getRelationURL();

	public ProcessObject getProcessObject();
}
